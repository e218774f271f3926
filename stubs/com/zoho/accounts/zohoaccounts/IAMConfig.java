// Stand-in for the sign-in SDK (com.zoho.accounts.zohoaccounts), which is not rebuilt: its configuration.
package com.zoho.accounts.zohoaccounts;

/** Only the shared Builder the app sets flags on; the stand-in reads no flag (it shows no screen). */
public class IAMConfig {
    private IAMConfig() {
    }

    public static class Builder {
        private static final Builder BUILDER = new Builder();

        private Builder() {
        }

        public static Builder getBuilder() {
            return BUILDER;
        }

        public Builder skipSendingScopes(boolean skip) {
            return this;
        }

        public Builder hideCloseAccountConfirmationDialog(boolean hide) {
            return this;
        }
    }
}
