/*
 * Builds the settings screen: once the activity is created, it loads the signed-in user's avatar,
 * name and email from ZStreamsPref and wires each NavigationMenuItem row in the inflated layout to
 * an action. The contact and group sync rows call ContactLoader or GroupsLoader, which report
 * progress through the nested PreferenceLoader callbacks that start and stop the row's spinner.
 * Four default-app switches share isCheckDefault, which keeps a switch on only while the named
 * package is installed and writes the result back to ZStreamsPref. The remaining rows record a
 * ZAEvents.Settings event through SZennonix and then open an activity, the system app-details page
 * or the feedback flow. All wiring looks rows up through getView(), so it depends on the layout
 * from onCreateView already existing.
 */
package com.zoho.mail.streams.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.snackbar.Snackbar;
import com.zoho.zennonix.analytics.ZAEvents;
import com.zoho.zennonix.feedback.ZennonixFeedback;
import com.zoho.mail.jambav.tour.HelpScreen;
import com.zoho.mail.jambav.util.NetworkUtil;
import com.zoho.mail.jambav.util.SZennonix;
import com.zoho.mail.jambav.widget.CircleImageView;
import com.zoho.mail.jambav.widget.NavigationMenuItem;
import com.zoho.mail.streams.R;
import com.zoho.mail.streams.StreamsApplication;
import com.zoho.mail.streams.activity.OnBoardingActivity;
import com.zoho.mail.streams.api.ZStreamsAPI;
import app.files.MailUtils;
import com.zoho.mail.streams.fragment.FeedsFragment;
import com.zoho.mail.streams.loader.ContactLoader;
import com.zoho.mail.streams.loader.GroupsLoader;
import com.zoho.mail.streams.preference.ZStreamsPref;

/**
 * Holds no fields of its own; all persisted state lives in ZStreamsPref and ZennonixFeedback, and
 * each row is found again by id whenever it is needed.
 */
public class SettingsFragment extends Fragment {
    /**
     * Returns a new FeedsFragment, not a SettingsFragment, with the given bundle set as its
     * arguments.
     */
    public static FeedsFragment newInstance(Bundle b, int method) {
        FeedsFragment feedsFragment = new FeedsFragment();
        feedsFragment.setArguments(b);
        return feedsFragment;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Runs after onCreateView, so getView() is non-null here, and does all screen setup in one
     * pass: header first, then listeners for each row in layout order.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The avatar is captured as a final local so the Glide listener below can set images on it
        // directly.
        final CircleImageView userImage = getView().findViewById(R.id.user_avatar);
        userImage.setBorderWidth(0);
        String currentUSerZUID = ZStreamsPref.getInstance().getZuid();
        // The false flag and the ZUID stored in preferences select the current user's icon URL
        // rather than a group's; String.valueOf also turns a null ZUID into the text "null"
        // instead of throwing.
        GlideUrl imageUrl = ZStreamsAPI.getInstance().getGroupOrUserIconUrl(false, String.valueOf(currentUSerZUID));

            // Shows the user_thumbnail placeholder while loading; the listener swaps in the
            // downloaded image or falls back to the same thumbnail on failure.
            Glide.with(getActivity()).load(imageUrl)
                    .placeholder(ContextCompat.getDrawable(getActivity(), R.drawable.user_thumbnail))
                    .listener(new RequestListener<GlideUrl, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, GlideUrl model, Target<GlideDrawable> target, boolean isFirstResource) {
                            // On a load failure the avatar is reset to the local thumbnail;
                            // returning false still lets Glide run its own failure handling on the
                            // target.
                            try {
                                userImage.setImageResource(R.drawable.user_thumbnail);
                            } catch (Exception exception) {
                                e.printStackTrace();
                            }
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, GlideUrl model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            // Sets the drawable currently shown by the loaded resource; returning
                            // false lets Glide also deliver the resource to the target as usual.
                            userImage.setImageDrawable(resource.getCurrent());
                            return false;
                        }
                    }).into(userImage);

            ((TextView) getView().findViewById(R.id.user_name)).setText(ZStreamsPref.getInstance().getFullName());
            ((TextView) getView().findViewById(R.id.user_mail_id)).setText(ZStreamsPref.getInstance().getUserEmailId());

            ((NavigationMenuItem) getView().findViewById(R.id.contact_sync)).setOnINavProgressListener(new
                                                                                          NavigationMenuItem.NavProgressListener() {
                                                                                              @Override
                                                                                              public void onProgress(final NavigationMenuItem view) {
                                                                                                  // Contact sync checks connectivity before starting:
                                                                                                  // when offline it shows a short no-internet snackbar
                                                                                                  // on the current activity's content view and never
                                                                                                  // calls the loader, so the spinner never starts.
                                                                                                  if (!NetworkUtil.isOnline()) {
                                                                                                      Snackbar.make(StreamsApplication.getCurrentActivity().findViewById(android.R.id.content), R.string.noInternet,
                                                                                                              Snackbar.LENGTH_SHORT).show();
                                                                                                      return;
                                                                                                  }
                                                                                                  // The PreferenceLoader ties the row's spinner to the
                                                                                                  // sync lifecycle, startSpinning on onStart and
                                                                                                  // stopSpinning on onEnd, so the loader must call
                                                                                                  // onEnd for the spinner to stop.
                                                                                                  ContactLoader.syncContact(StreamsApplication.getInstance(), new PreferenceLoader() {
                                                                                                      @Override
                                                                                                      public void onStart() {
                                                                                                          view.startSpinning();
                                                                                                      }

                                                                                                      @Override
                                                                                                      public void onEnd() {
                                                                                                          view.stopSpinning();
                                                                                                      }
                                                                                                  }, new ContactLoader.IContactSyncListener() {
                                                                                                      @Override
                                                                                                      public void onLogoutApicall() {
                                                                                                          // When the loader reports a logout API call, the
                                                                                                          // hosting activity is handed to
                                                                                                          // StreamsApplication.prepareActivity.
                                                                                                          StreamsApplication.prepareActivity(getActivity());
                                                                                                      }
                                                                                                  }, true, true);
                                                                                              }

                                                                                              public void stopSync(NavigationMenuItem view) {

                                                                                              }
                                                                                          });
            ((NavigationMenuItem) getView().findViewById(R.id.group_sync)).setOnINavProgressListener(new
                                                                                        NavigationMenuItem.NavProgressListener() {
                                                                                            @Override
                                                                                            public void onProgress(final NavigationMenuItem view) {
                                                                                                // Unlike contact sync, group sync starts without
                                                                                                // checking connectivity first; the offline snackbar
                                                                                                // is shown only in onEnd, after loading has
                                                                                                // finished.
                                                                                                GroupsLoader.syncGroups(StreamsApplication.getInstance(), new PreferenceLoader() {
                                                                                                    @Override
                                                                                                    public void onStart() {
                                                                                                        view.startSpinning();
                                                                                                        // The Sync_Groups event is recorded when loading
                                                                                                        // starts, not when the row is tapped, so it is
                                                                                                        // logged only if the loader actually calls onStart.
                                                                                                        SZennonix.INSTANCE.addEvent(ZAEvents.Settings.Sync_Groups);
                                                                                                    }

                                                                                                    @Override
                                                                                                    public void onEnd() {
                                                                                                        view.stopSpinning();
                                                                                                        // Connectivity is checked only after the spinner
                                                                                                        // stops, so an offline device gets the no-internet
                                                                                                        // snackbar once the attempt ends.
                                                                                                        if (!NetworkUtil.isOnline()) {
                                                                                                            Snackbar.make(StreamsApplication.getCurrentActivity().findViewById(android.R.id.content), R.string.noInternet,
                                                                                                                    Snackbar.LENGTH_SHORT).show();
                                                                                                        }
                                                                                                    }
                                                                                                }, new GroupsLoader.IGroupsLoaderListener() {
                                                                                                    @Override
                                                                                                    public void onGroupsLoaderDone() {
                                                                                                    }

                                                                                                    @Override
                                                                                                    public void onLogoutApicall() {
                                                                                                        // Same logout handling as contact sync: the hosting
                                                                                                        // activity is passed to
                                                                                                        // StreamsApplication.prepareActivity.
                                                                                                        StreamsApplication.prepareActivity(getActivity());
                                                                                                    }
                                                                                                }, true);
                                                                                            }

                                                                                            public void stopSync(NavigationMenuItem view) {

                                                                                            }
                                                                                        });

            // Each default-app switch is first set from its saved state with isMessage false, so
            // opening the screen never shows a snackbar; a saved true for an app that has since
            // been uninstalled is reset to false and saved that way.
            isCheckDefault((NavigationMenuItem) getView().findViewById(R.id.nav_mail), "com.zoho.inbox.insight.local", ZStreamsPref.getInstance().getAppDefaultState("com.zoho.inbox.insight.local"), false);

            ((NavigationMenuItem) getView().findViewById(R.id.nav_mail)).setINavSwitchListener(new NavigationMenuItem.NavSwitchListener() {
                @Override
                public void onSwitchChanged(NavigationMenuItem navigationMenuItem, boolean changedState) {
                    // A user toggle goes through the same check with isMessage true, so turning a
                    // switch on for an app that is not installed forces it back off and explains
                    // why.
                    isCheckDefault((NavigationMenuItem) getView().findViewById(R.id.nav_mail), "com.zoho.inbox.insight.local", changedState, true);
                }
            });

            isCheckDefault((NavigationMenuItem) getView().findViewById(R.id.nav_events), "com.zoho.mail.event", ZStreamsPref.getInstance().getAppDefaultState("com.zoho.mail.event"), false);

            ((NavigationMenuItem) getView().findViewById(R.id.nav_events)).setINavSwitchListener(new NavigationMenuItem.NavSwitchListener() {
                @Override
                public void onSwitchChanged(NavigationMenuItem navigationMenuItem, boolean changedState) {
                    isCheckDefault((NavigationMenuItem) getView().findViewById(R.id.nav_events), "com.zoho.mail.event", changedState, true);
                }
            });

            isCheckDefault((NavigationMenuItem) getView().findViewById(R.id.nav_task), "com.zoho.mail.task", ZStreamsPref.getInstance().getAppDefaultState("com.zoho.mail.task"), false);

            ((NavigationMenuItem) getView().findViewById(R.id.nav_task)).setINavSwitchListener(new NavigationMenuItem.NavSwitchListener() {
                @Override
                public void onSwitchChanged(NavigationMenuItem navigationMenuItem, boolean changedState) {
                    isCheckDefault((NavigationMenuItem) getView().findViewById(R.id.nav_task), "com.zoho.mail.task", changedState, true);
                }
            });

            isCheckDefault((NavigationMenuItem) getView().findViewById(R.id.nav_notes), "com.zoho.mail.notes", ZStreamsPref.getInstance().getAppDefaultState("com.zoho.mail.notes"), false);

            ((NavigationMenuItem) getView().findViewById(R.id.nav_notes)).setINavSwitchListener(new NavigationMenuItem.NavSwitchListener() {
                @Override
                public void onSwitchChanged(NavigationMenuItem navigationMenuItem, boolean changedState) {
                    isCheckDefault((NavigationMenuItem) getView().findViewById(R.id.nav_notes), "com.zoho.mail.notes", changedState, true);
                }
            });

            // When MailUtils.alwaysTrue() returns true the permission row opens the system
            // app-details page; otherwise the row is hidden.
            if (MailUtils.alwaysTrue())
                ((NavigationMenuItem) getView().findViewById(R.id.nav_permission)).setINavClickListener(new NavigationMenuItem.NavClickListener() {
                    @Override
                    public void onNavClick(NavigationMenuItem view) {
                        SZennonix.INSTANCE.addEvent(ZAEvents.Settings.App_Permission);
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The package: URI carrying this app's package name makes the details
                        // screen show this app's settings.
                        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                        intent.setData(uri);
                        // The request is started on the activity, so any result for request code
                        // 1111 goes to the activity's onActivityResult rather than to this
                        // fragment.
                        getActivity().startActivityForResult(intent, 1111);
                    }
                });
            else
                getView().findViewById(R.id.nav_permission).setVisibility(View.GONE);

            ((NavigationMenuItem) getView().findViewById(R.id.nav_help)).setINavClickListener(new NavigationMenuItem.NavClickListener() {
                @Override
                public void onNavClick(NavigationMenuItem view) {
                    SZennonix.INSTANCE.addEvent(ZAEvents.Settings.Take_A_Tour);
                    Intent intent = new Intent(getActivity(), HelpScreen.class);
                    startActivity(intent);
                }
            });

            // The onboarding tour row is only wired on KitKat (API 19) and newer; on older
            // releases the row is hidden.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                ((NavigationMenuItem) getView().findViewById(R.id.nav_take_a_tour)).setINavClickListener(new NavigationMenuItem.NavClickListener() {
                    @Override
                    public void onNavClick(NavigationMenuItem view) {
                        SZennonix.INSTANCE.addEvent(ZAEvents.Settings.What_Is_Streams);
                        Intent intent = new Intent(getActivity(), OnBoardingActivity.class);
                        startActivity(intent);
                    }
                });
            } else {
                getView().findViewById(R.id.nav_take_a_tour).setVisibility(View.GONE);
            }

            ((NavigationMenuItem) getView().findViewById(R.id.nav_about_us)).setINavClickListener(new NavigationMenuItem.NavClickListener() {
                @Override
                public void onNavClick(NavigationMenuItem view) {
                    SZennonix.INSTANCE.addEvent(ZAEvents.Settings.About_Us);
                    Intent intent = new Intent(getActivity(), SettingsSupportActivity.class);
                    startActivity(intent);
                }
            });

            ((NavigationMenuItem) getView().findViewById(R.id.nav_privacy_policy)).setINavClickListener(new NavigationMenuItem.NavClickListener() {
                @Override
                public void onNavClick(NavigationMenuItem view) {
                    SZennonix.INSTANCE.addEvent(ZAEvents.Settings.Privacy_Policy);
                    Intent intent = new Intent(getActivity(), PrivacyPolicy.class);
                    // The same PrivacyPolicy activity serves both legal rows; the "Type" extra,
                    // "Privacy" here and "Terms" below, selects which one it shows.
                    intent.putExtra("Type", "Privacy");
                    startActivity(intent);
                }
            });

            ((NavigationMenuItem) getView().findViewById(R.id.nav_terms_conditions)).setINavClickListener(new NavigationMenuItem.NavClickListener() {
                @Override
                public void onNavClick(NavigationMenuItem view) {
                    SZennonix.INSTANCE.addEvent(ZAEvents.Settings.Terms_Of_Service);
                    Intent intent = new Intent(getActivity(), PrivacyPolicy.class);
                    intent.putExtra("Type", "Terms");
                    startActivity(intent);
                }
            });

            ((NavigationMenuItem) getView().findViewById(R.id.nav_shake_feedback)).setSwitch(ZennonixFeedback.INSTANCE.isShakeFeedbackActive());

            ((NavigationMenuItem) getView().findViewById(R.id.nav_shake_feedback)).setINavSwitchListener(new NavigationMenuItem.NavSwitchListener() {
                // The switch's initial position comes from
                // ZennonixFeedback.isShakeFeedbackActive(); each toggle then enables or disables
                // shake detection directly, with no separate preference write here.
                @Override
                public void onSwitchChanged(NavigationMenuItem navigationMenuItem, boolean changedState) {
                    if (changedState)
                        ZennonixFeedback.INSTANCE.enableShake();
                    else
                        ZennonixFeedback.INSTANCE.disableShake();
                }
            });

            ((NavigationMenuItem) getView().findViewById(R.id.nav_feedback)).setINavClickListener(new NavigationMenuItem.NavClickListener() {
                @Override
                public void onNavClick(NavigationMenuItem view) {
                    SZennonix.INSTANCE.addEvent(ZAEvents.Settings.Feedback);
                    // requireActivity() throws IllegalStateException if the fragment is detached,
                    // rather than passing null to openFeedback.
                    ZennonixFeedback.INSTANCE.openFeedback(requireActivity());
                }
            });
        }

        /**
         * Returns the first child of the activity's content frame, i.e. the root of the activity's
         * own layout, which isCheckDefault uses to anchor its snackbar; it assumes the content
         * frame has at least one child.
         */
        public View getRootView() {
            return ((ViewGroup) getActivity().findViewById(android.R.id.content)).getChildAt(0);
        }

        /**
         * Reconciles one default-app switch with whether packageName is installed, saving the
         * outcome in ZStreamsPref under that package name. Example: toggling nav_events on while
         * "com.zoho.mail.event" is missing sets the switch to false, saves false, and with
         * isMessage true shows the default_app_not_avialable message filled with the events
         * string.
         */
        private void isCheckDefault(NavigationMenuItem navItem, String packageName, boolean status, boolean isMessage) {
            // When the package is installed the requested status is applied as is, whether it
            // comes from saved preferences or from the user's toggle.
            if (MailUtils.isPackageInstalled(packageName, getActivity().getPackageManager())) {
                navItem.setSwitch(status);
                ZStreamsPref.getInstance().setAppDefaultState(packageName, status);
            } else {
                // A missing package always ends with the switch off and false saved, whatever
                // status was requested, including a request to turn it off.
                navItem.setSwitch(false);
                ZStreamsPref.getInstance().setAppDefaultState(packageName, false);
                // Only user-driven calls pass isMessage true; the initial calls in
                // onActivityCreated pass false and stay silent.
                if (isMessage) {
                    String appName = new String();
                    // Maps each of the four known package names to its display string for the
                    // message; any other name leaves appName as it was initialised.
                    switch (packageName) {
                        case "com.zoho.inbox.insight.local":
                            appName = getResources().getString(R.string.mail);
                            break;
                        case "com.zoho.mail.event":
                            appName = getResources().getString(R.string.events);
                            break;
                        case "com.zoho.mail.task":
                            appName = getResources().getString(R.string.tasks);
                            break;
                        case "com.zoho.mail.notes":
                            appName = getResources().getString(R.string.notes);
                            break;
                    }
                    // The message string is formatted with the app name, and the action label is
                    // set with a null listener, so tapping it only dismisses the snackbar.
                    Snackbar.make(getRootView(), String.format(getResources().getString(R.string.default_app_not_avialable), appName), Snackbar.LENGTH_SHORT)
                            .setAction(getResources().getString(R.string.action), null).show();
                }
            }
        }

        /**
         * Turns shake feedback off and moves the row's switch to match; it uses getView(), so it
         * must only be called while the fragment's view exists.
         */
        public void setFeedbackDisable() {
            ZennonixFeedback.INSTANCE.disableShake();
            ((NavigationMenuItem) getView().findViewById(R.id.nav_shake_feedback)).setSwitch(false);
        }

        /**
         * Progress callbacks passed to ContactLoader.syncContact and GroupsLoader.syncGroups; the
         * sync rows use onStart and onEnd to start and stop their spinners.
         */
        public interface PreferenceLoader {
            void onStart();

            void onEnd();
        }
    }
