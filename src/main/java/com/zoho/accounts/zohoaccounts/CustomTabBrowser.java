/*
 * Value object pairing a browser package name with a default flag. Equality and hashing use only
 * the package name, so list lookups and removals match whatever the flag is set to.
 */
package com.zoho.accounts.zohoaccounts;

public class CustomTabBrowser {

    private final String packageName;
    private boolean isDefault = false;

    CustomTabBrowser(String packageName) {
        this.packageName = packageName;
    }

    CustomTabBrowser(String packageName, boolean isDefault) {
        this.packageName = packageName;
        this.isDefault = isDefault;
    }

    @Override
    public boolean equals(Object obj) {
        // A null argument gives a null package name, so equals returns false.
        CustomTabBrowser customTabBrowser = (CustomTabBrowser) obj;
        String packageName = null;
        if (customTabBrowser != null) {
            packageName = customTabBrowser.packageName;
        }
        return this.packageName.equals(packageName);
    }

    String getPackageName() {
        return this.packageName;
    }

    @Override
    public int hashCode() {
        return packageName != null ? packageName.hashCode() : 0;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }
}
