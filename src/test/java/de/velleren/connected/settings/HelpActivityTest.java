/*
 * Opens each help entry from HelpActivity and checks what the started screen loads into its
 * WebView: a URL for the FAQ and privacy pages, and HTML data for about, terms and licences. open
 * clicks an entry and returns the intent the hub recorded, which each test replays into the target
 * activity. The second test first persists an access token, then has the FAQ page's WebViewClient
 * handle a link to an outside site, and checks that the load carried no Authorization header.
 */
package de.velleren.connected.settings;

import android.content.Intent;
import android.webkit.WebView;

import com.google.gson.Gson;

import de.velleren.common.library.VellerenLibrary;
import de.velleren.common.library.managers.AccountManager;
import de.velleren.common.library.model.account.Token;
import de.velleren.connected.R;
import de.velleren.connected.useraccount.SignedInUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Help: FAQ and data privacy load their portal pages; about, terms and licences their assets. */
@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    /**
     * Returns null if the click started nothing. getNextStartedActivity also consumes the intent,
     * so the next call sees only the next entry's intent.
     */
    Intent open(HelpActivity help, int entry) {
        help.findViewById(entry).performClick();
        SignedInUser.idle();
        return shadowOf(help).getNextStartedActivity();
    }

    @Test
    public void eachHelpEntryShowsItsPage() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();

        FAQActivity faq = Robolectric.buildActivity(FAQActivity.class, open(help, R.id.help_faq)).setup().get();
        String faqUrl = shadowOf((WebView) faq.findViewById(R.id.faq_webview)).getLastLoadedUrl();
        // The FAQ URL only has to contain the path, so its host is not checked.
        assertTrue(faqUrl, faqUrl.contains("/cdl/faq"));

        DataPrivacyActivity privacy = Robolectric.buildActivity(DataPrivacyActivity.class, open(help, R.id.help_data_privacy)).setup().get();
        // The privacy screen must load exactly the endpoint's privacy policy URL.
        assertEquals(VellerenLibrary.getInstance().getWebService().getEndpoint().getPrivacyPolicy(),
                shadowOf((WebView) privacy.findViewById(R.id.data_policy_webview)).getLastLoadedUrl());

        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, open(help, R.id.help_about_us)).setup().get();
        // These three screens load HTML data instead of a URL, so the last loaded data is searched
        // for a title in the page.
        assertTrue(shadowOf((WebView) about.findViewById(R.id.about_us_webview)).getLastLoadData().data.contains("About us"));

        TermsSettingsctivity terms = Robolectric.buildActivity(TermsSettingsctivity.class, open(help, R.id.help_terms)).setup().get();
        assertTrue(shadowOf(terms.mWebView).getLastLoadData().data.contains("Terms and conditions"));

        LicenseActivity licences = Robolectric.buildActivity(LicenseActivity.class, open(help, R.id.help_license)).setup().get();
        assertTrue(shadowOf((WebView) licences.findViewById(R.id.license_webview)).getLastLoadData().data.contains("licences"));
    }

    @Test
    public void aFaqLinkToAnOutsideSiteGoesWithoutTheUsersToken() {
        Gson gson = VellerenLibrary.getInstance().getGson();
        // A token is parsed from JSON and persisted into the account preferences, so the FAQ
        // screen has one it could attach.
        gson.fromJson("{\"access_token\":\"abc\",\"token_type\":\"Bearer\",\"expires_in\":3600}", Token.class)
                .persist(AccountManager.getPreferences(RuntimeEnvironment.getApplication()), gson);
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        FAQActivity faq = Robolectric.buildActivity(FAQActivity.class, open(help, R.id.help_faq)).setup().get();
        WebView page = (WebView) faq.findViewById(R.id.faq_webview);

        // Calls the client directly, as the WebView would when a link is tapped.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://www.example.org/");
        Map<String, String> headers = shadowOf(page).getLastAdditionalHttpHeaders();
        assertEquals("https://www.example.org/", shadowOf(page).getLastLoadedUrl());
        // Passes when no headers were given, or when the headers have no Authorization key.
        assertFalse(headers != null && headers.containsKey("Authorization"));
    }
}
