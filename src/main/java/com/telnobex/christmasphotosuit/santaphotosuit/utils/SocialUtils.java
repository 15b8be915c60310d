/*
 * Opens the more-apps and privacy-policy addresses, kept as string resources, with an ACTION_VIEW
 * intent.
 */
package com.telnobex.christmasphotosuit.santaphotosuit.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.telnobex.christmasphotosuit.santaphotosuit.R;

public class SocialUtils {

    public static void moreAppsPlayStore(Activity activity) {
        openUrl(activity, activity.getString(R.string.more_apps_url));
    }

    public static void privacyPolicy(Activity activity) {
        openUrl(activity, activity.getString(R.string.privacy_policy_url));
    }

    private static void openUrl(Activity activity, String url) {
        // If no app can open the URL, startActivity throws ActivityNotFoundException, and nothing
        // here catches it.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
