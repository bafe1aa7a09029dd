/*
 * Lets the player share a store link to the game on Facebook, Twitter, Google+ or WhatsApp, and
 * pays coins for each share and once for a Facebook like. Every share handler first reads a
 * per-network timestamp from shared preferences and refuses unless at least HOURS_TO_WAIT whole
 * hours have passed; the reward path then writes a new timestamp. Facebook, WhatsApp and Google+
 * rewards arrive through onActivityResult, keyed by request code. Twitter needs an OAuth round
 * trip: onShareTwitter gets a request token and opens TwitterLoginActivity, and onStart finishes
 * the login when the activity is opened again with the callback URI. The coin count and flag index
 * live in fields and are written back to the same preferences in onPause.
 */
package com.bridenor.freetoquiz;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.ShareCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.Sharer;
import com.facebook.share.internal.LikeDialog;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.LikeView;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

public class ShareActivity extends AppCompatActivity {
    /**
     * Holds the activity itself; it is used for toasts and button sounds.
     */
    Context context;

    final String url = "https://play.google.com/store/apps/details?id=com.bridenor.freetoquiz";
    final String title = "Greetings from Countries & Flags team";
    final String desc = "You can join us to this game… it is fun and informative.";
    /**
     * Title, description and store link separated by blank lines; the Google+ and WhatsApp intents
     * send this as their plain text.
     */
    final String message = title + "\n\n" + desc + "\n\n" + url;

    /**
     * The timestamp is taken when the activity is created, so tweets sent from different sessions
     * carry different text.
     */
    final String messageTwitter = "(" + new SimpleDateFormat("dd-MM-yyyy HH:mm:ss",
            Locale.ENGLISH).format(new Date()) + ")\tHi, please join us to this game\n\n(" + url;

    TextView tvLike;

    // Internet detector
    private ConnectionDetector cd;
    /**
     * Shows every alert in this screen, including connection errors, cooldown refusals and thanks
     * messages.
     */
    AlertDialogManager adm = new AlertDialogManager();
    // Social Share
    ShareDialog shareDialog ;
    /**
     * Created in setShareButton and fed every result in onActivityResult, so the Facebook SDK can
     * route share results to the callback registered there.
     */
    CallbackManager callbackManager;
    CallbackManager callbackManager1;
    /**
     * The link content, built once in setShareButton and shown by onShareFacebook.
     */
    ShareLinkContent content;
    LikeView likeView;
    LikeDialog likeDialog;
    /**
     * Both point at one preferences file that holds coins, flag index, like flag, Twitter tokens
     * and the last share time for each network; the single editor is reused for all writes, and
     * each write is followed by commit.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor editor;

    /**
     * Shown in updateTwitterStatus.onPreExecute and dismissed in its onPostExecute.
     */
    ProgressDialog pDialog;

    // Whatsapp
    final int REQ_CODE_WHATSAPP = 1;

    // GPLUS
    final int REQ_CODE_GPLUS = 2;

    /**
     * Used both to parse and to format stored share times, so any stored string must follow this
     * pattern or parse throws ParseException.
     */
    SimpleDateFormat dateFormat;
    /**
     * Minimum whole hours between two paid shares on the same network; the hour difference is
     * truncated, so 1 hour 59 minutes still counts as 1.
     */
    final long HOURS_TO_WAIT = 2;


    // Strings for auth twitter
    // Twitter oauth urls
    static final String URL_TWITTER_AUTH = "auth_url";
    /**
     * Query parameter names on the callback URI; onStart reads only the verifier.
     */
    static final String URL_TWITTER_OAUTH_VERIFIER = "oauth_verifier";
    static final String URL_TWITTER_OAUTH_TOKEN = "oauth_token";

    // Twitter
    private static Twitter twitter;
    /**
     * Static together with twitter, so a new instance opened by the callback URI in the same
     * process can still read the request token that onShareTwitter stored.
     */
    private static RequestToken requestToken;

    // Shared Preferences
    static String PREFERENCE_NAME = "twitter_oauth";
    /**
     * Keys stored in the prefs file opened in onCreate; the login flag decides whether
     * onShareTwitter starts OAuth or offers to tweet directly.
     */
    static final String PREF_KEY_OAUTH_TOKEN = "oauth_token";
    static final String PREF_KEY_OAUTH_SECRET = "oauth_token_secret";
    static final String PREF_KEY_TWITTER_LOGIN = "isTwitterLogedIn";

    /**
     * Given to Twitter as the OAuth callback and matched as a prefix in onStart to recognise the
     * return from login.
     */
    static final String TWITTER_CALLBACK_URL = "oauth://countries_and_flags";

    // Current date and last share dates
    Date currentDate;
    /**
     * Each holds the parsed last share time for one network; they are refreshed on every tap.
     */
    Date lastTwitterShare;
    Date lastFacebookShare;
    Date lastGoogleShare;
    Date lastWhatsappShare;

    /**
     * Container in the layout that receives the banner created in loadAds.
     */
    RelativeLayout rlBanner;
    private AdView adView;

    // current flag index in flags array
    int current;
    /**
     * Set once a Facebook like has been rewarded and persisted under "liked", so later likes pay
     * nothing.
     */
    boolean liked;
    boolean sound;

    // number of coins
    int coinV = 200;
    /**
     * Must be refreshed by hand after every change to coinV, as each reward path does.
     */
    TextView tvCoins;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets up the toolbar, restores saved state, builds the Facebook share dialog and loads
        // the banner.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        // Permits every operation on the main thread, so the OAuth token exchange and user lookup
        // in onStart can make network calls there without StrictMode throwing.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        context = this;

        // Find the toolbar view inside the activity layout
        Toolbar myToolbar = findViewById(R.id.my_toolbar_bar3);
        // Sets the Toolbar to act as the ActionBar for this Activity window.
        // Make sure the toolbar exists in the activity and is not null
        setSupportActionBar(myToolbar);
        // Not null here only because setSupportActionBar has just installed the toolbar found in
        // the layout.
        ActionBar ab = getSupportActionBar();
        // Add the back arrow
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);

        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        // Same file and key names are used for reads in onCreate and for writes in onPause and the
        // reward paths.
        prefs = getApplicationContext().getSharedPreferences("com.ittus.countrywords",
                MODE_PRIVATE);
        editor = prefs.edit();

        // Restore the coins amount
        if (prefs.getInt("coins", 0) != 0) {
            // Only a non-zero stored count replaces the default, so a saved balance of 0 comes
            // back as 200.
            coinV = prefs.getInt("coins", 0);
        }

        // Restore the current flag index
        if (prefs.getInt("current", 0) != 0) {
            // Zero is already the field's default, so skipping a stored 0 changes nothing here.
            current = prefs.getInt("current", 0);
        }

        // Sound defaults to on and the like flag to off when nothing has been stored yet.
        sound = prefs.getBoolean("sound", true);
        liked = prefs.getBoolean("liked", false);

        tvCoins = findViewById(R.id.textViewCoins);
        tvCoins.setText("" + coinV);
        tvLike = findViewById(R.id.textViewLike);

        // Must run before any Facebook share or onActivityResult call, because it creates
        // callbackManager and shareDialog.
        setShareButton();
        loadAds();

    }

    /**
     * Finishes a Twitter login when the activity is opened with a data URI starting with
     * TWITTER_CALLBACK_URL and no login is stored yet.
     */
    @Override
    protected void onStart () {
        super.onStart();
        if (!isTwitterLoggedInAlready()) {
            Uri uri = getIntent().getData();
            if (uri != null && uri.toString().startsWith(TWITTER_CALLBACK_URL)) {
                // oAuth verifier
                String verifier = uri
                        .getQueryParameter(URL_TWITTER_OAUTH_VERIFIER);

                // Exchanges the request token kept from onShareTwitter and the verifier for an
                // access token; any exception, including network failure, is only logged and the
                // login flag stays false.
                try {
                    // Get the access token
                    AccessToken accessToken = twitter.getOAuthAccessToken(
                            requestToken, verifier);

                    // Shared Preferences
                    SharedPreferences.Editor e = prefs.edit();

                    // After getting access token, access token secret
                    // store them in application preferences
                    e.putString(PREF_KEY_OAUTH_TOKEN, accessToken.getToken());
                    e.putString(PREF_KEY_OAUTH_SECRET,
                            accessToken.getTokenSecret());
                    // Store login status - true
                    e.putBoolean(PREF_KEY_TWITTER_LOGIN, true);
                    // Setting the login flag means later taps on Twitter skip OAuth and go to the
                    // confirm dialog.
                    e.commit(); // save changes

                    Log.e("Twitter OAuth Token", "> received");

                    // Getting user details from twitter
                    // For now i am getting his name only
                    long userID = accessToken.getUserId();
                    // A second network call on the main thread, fetched only to greet the user by
                    // name.
                    User user = twitter.showUser(userID);
                    String username = user.getName();

                    // Displaying in xml ui
                    Toast.makeText(this, "Welcome " + username,
                            Toast.LENGTH_SHORT).show();
                    // The view argument is not read, so null is passed; this reruns the cooldown
                    // check and, now logged in, shows the tweet confirmation.
                    onShareTwitter(null);
                } catch (Exception e) {
                    // Check log for login errors
                    Log.e("***Twitter Login Error: ", e.getMessage());
                }
            }
        }
    }

    /**
     * Checks connectivity, then the cooldown, then opens the Facebook share dialog; the coins and
     * timestamp are handled later in onActivityResult.
     */
    public void onShareFacebook (View view) {
        // creating Connection Detector class instance
        cd = new ConnectionDetector(getApplicationContext());
        // get Internet status
        if (!cd.isConnectingToInternet()) {
            adm.showAlertDialog(this, "Internet Connection Error",
                    "Please connect to working Internet connection", false);
        } else {
            currentDate = new Date();
            try {
                // With nothing stored, the default time lies far in the past, so a first share
                // passes the cooldown.
                lastFacebookShare = dateFormat.parse(prefs.getString("facebook", "2016-02-01 00:00:00"));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Example: last share at 10:00, now 11:30, gives 5,400,000 ms, which toHours truncates
            // to 1; 1 is below 2, so the user is told to wait 1 more hour.
            long diffInMillisec = currentDate.getTime() - lastFacebookShare.getTime();
            long diffInHours = TimeUnit.MILLISECONDS.toHours(diffInMillisec);
            if (diffInHours >= HOURS_TO_WAIT){
                // The dialog is opened only if the SDK reports it can show link content; otherwise
                // the tap does nothing.
                if (ShareDialog.canShow(ShareLinkContent.class)) {
                    shareDialog.show(content);
                }
            } else {
                // The remaining time uses the truncated hour count, so with 30 minutes elapsed it
                // says 2 hours.
                String message = "Sorry dear, you have to wait for another ";
                message += (HOURS_TO_WAIT - diffInHours);
                message += " hour(s) before sharing again on Facebook!";
                adm.showAlertDialog(ShareActivity.this, "Oops", message, false);
            }

        }

    }


    /**
     * Checks connectivity and cooldown, then either starts OAuth when no login is stored or asks
     * the user to confirm a tweet.
     */
    public void onShareTwitter (View view) {
        // creating Connection Detector class instance
        cd = new ConnectionDetector(getApplicationContext());
        // get Internet status
        if (!cd.isConnectingToInternet()) {
            adm.showAlertDialog(this, "Internet Connection Error",
                    "Please connect to working Internet connection", false);
        } else {
            currentDate = new Date();
            try {
                lastTwitterShare = dateFormat.parse(prefs.getString("twitter", "2016-02-01 00:00:00"));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            long diffInMillisec = currentDate.getTime() - lastTwitterShare.getTime();
            long diffInHours = TimeUnit.MILLISECONDS.toHours(diffInMillisec);
            if (diffInHours >= HOURS_TO_WAIT){
                if (!isTwitterLoggedInAlready()) { // check if already logged into Twitter
                    // Builds a fresh Twitter client from the consumer key and secret in resources
                    // and keeps it in the static field for onStart.
                    ConfigurationBuilder builder = new ConfigurationBuilder();
                    builder.setOAuthConsumerKey(getString(R.string.twitter_consumer_key));
                    builder.setOAuthConsumerSecret(getString(R.string.twitter_consumer_secret));
                    twitter = new TwitterFactory(builder.build()).getInstance();

                    try {
                        // A TwitterException here is only logged, and the activity stays open
                        // because finish is skipped.
                        requestToken = twitter
                                .getOAuthRequestToken(TWITTER_CALLBACK_URL);
                        Intent intent = new Intent(this, TwitterLoginActivity.class);
                        intent.putExtra("URL", requestToken.getAuthenticationURL());
                        // Request code 3 matches no branch in onActivityResult; the login comes
                        // back through the callback URI that onStart reads, and finish closes this
                        // screen meanwhile.
                        startActivityForResult(intent, 3);
                        finish();
                    } catch (TwitterException e) {
                        e.printStackTrace();
                    }

                } else {
                    // Already logged in: the tweet is sent only after the user presses OK.
                    AlertDialog alertDialog = new AlertDialog.Builder(ShareActivity.this).create();
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The tweet runs in the background, while the 10 coins and the
                                    // new Twitter timestamp are applied at once on OK; the stored
                                    // time is the moment of the original tap, not of the press.
                                    new updateTwitterStatus().execute(messageTwitter);
                                    coinV += 10;
                                    tvCoins.setText("" + coinV);
                                    editor.putString("twitter", dateFormat.format(currentDate));
                                    editor.commit();
                                }
                            });
                    alertDialog.setTitle("Already logged into Twitter");
                    alertDialog.setMessage("Press OK to send a tweet of our page.");
                    alertDialog.show();
                }
            } else {
                String message = "Sorry dear, you have to wait for another ";
                message += (HOURS_TO_WAIT - diffInHours);
                message += " hour(s) before sharing again on Twitter!";
                adm.showAlertDialog(ShareActivity.this, "Oops", message, false);
            }
        }



    }

    /**
     * Function to update status
     * */
    class updateTwitterStatus extends AsyncTask<String, String, String> {

        /**
         * Runs on the UI thread before the upload and blocks the screen with a non-cancelable
         * progress dialog.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            pDialog = new ProgressDialog(ShareActivity.this);
            pDialog.setMessage("Updating to twitter...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        /**
         * Posting the tweet
         * */
        @Override
        protected String doInBackground(String... args) {
            // Rebuilds a client from the consumer key and the access token pair stored in
            // preferences, so it does not depend on the static twitter field.
            Log.d("*** Text Value of Tweet: ", args[0]);
            try {
                ConfigurationBuilder builder = new ConfigurationBuilder();
                builder.setOAuthConsumerKey(getString(R.string.twitter_consumer_key));
                builder.setOAuthConsumerSecret(getString(R.string.twitter_consumer_secret));

                // Access Token
                String access_token = prefs.getString(PREF_KEY_OAUTH_TOKEN, "");
                // Access Token Secret
                String access_token_secret = prefs.getString(PREF_KEY_OAUTH_SECRET, "");

                AccessToken accessToken = new AccessToken(access_token, access_token_secret);
                Twitter twitter = new TwitterFactory(builder.build()).getInstance(accessToken);

                // Update status
                twitter4j.Status response = twitter.updateStatus(args[0]);
                // Only a TwitterException is caught and logged.
                Log.d("*** Update Status: ", response.getText());

            } catch (TwitterException e) {
                // Error in updating status
                Log.d("*** Twitter Update Error: ", e.getMessage());

            }
            // Returns null in both cases, so onPostExecute runs and shows the thanks dialog
            // whether or not the update succeeded.
            return null;
        }

        /**
         * After completing background task Dismiss the progress dialog
         * **/
        @Override
        protected void onPostExecute(String result) {
            // dismiss the dialog after posting the tweet
            pDialog.dismiss();
            // updating UI from Background Thread
            runOnUiThread(new Runnable() {
                // Shows the thanks message for the 10 coins that the OK handler already added.
                @Override
                public void run() {
                    adm.showAlertDialog(ShareActivity.this, "Thanks",
                            "Thanks for sharing on Twitter. " + "\nYou just earned 10 points!", false);
                }
            });
        }
    }

    /**
     * Checks connectivity and cooldown, then shares through the Google+ app or, if it is missing,
     * opens its store page.
     */
    public void onShareGoogle (View view) {
        // creating Connection Detector class instance
        cd = new ConnectionDetector(getApplicationContext());
        // get Internet status
        if (!cd.isConnectingToInternet()) {
            adm.showAlertDialog(this, "Internet Connection Error",
                    "Please connect to working Internet connection", false);
        } else {
            currentDate = new Date();
            try {
                lastGoogleShare = dateFormat.parse(prefs.getString("google", "2016-02-01 00:00:00"));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            long diffInMillisec = currentDate.getTime() - lastGoogleShare.getTime();
            long diffInHours = TimeUnit.MILLISECONDS.toHours(diffInMillisec);
            if (diffInHours >= HOURS_TO_WAIT){
                // A null launch intent means the Google+ package is not installed, which selects
                // the store branch.
                Intent mIntent = getPackageManager().getLaunchIntentForPackage("com.google.android.apps.plus");
                if (mIntent != null) {
                    try {
                        // Plain text share pinned to the Google+ package; starting it with
                        // REQ_CODE_GPLUS makes onActivityResult pay the reward and stamp the time.
                        Intent shareIntent = ShareCompat.IntentBuilder.from(this)
                                .setType("text/plain").setText(message).getIntent()
                                .setPackage("com.google.android.apps.plus");
                        startActivityForResult(shareIntent, REQ_CODE_GPLUS);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(context, "Sharing error", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // The store branch pays nothing and does not update the Google+ timestamp.
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW);
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    goToMarket.setData(Uri.parse("market://details?id=com.google.android.apps.plus"));
                    startActivity(goToMarket);
                }
            } else {
                String message = "Sorry dear, you have to wait for another ";
                message += (HOURS_TO_WAIT - diffInHours);
                message += " hour(s) before sharing again on Google+!";
                adm.showAlertDialog(ShareActivity.this, "Oops", message, false);
            }
        }


    }

    /**
     * Unlike the other networks, WhatsApp sharing skips the connectivity check and goes straight
     * to the cooldown test.
     */
    public void onShareWhatsapp (View view) {
        currentDate = new Date();
        try {
            lastWhatsappShare = dateFormat.parse(prefs.getString("whatsapp", "2016-02-01 00:00:00"));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long diffInMillisec = currentDate.getTime() - lastWhatsappShare.getTime();
        long diffInHours = TimeUnit.MILLISECONDS.toHours(diffInMillisec);
        if (diffInHours >= HOURS_TO_WAIT){
            Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
            whatsappIntent.setType("text/plain");

            // Pinning the package makes startActivityForResult throw ActivityNotFoundException
            // when WhatsApp is absent, which the catch turns into a toast.
            whatsappIntent.setPackage("com.whatsapp");

            whatsappIntent.putExtra(Intent.EXTRA_TEXT, message);
            try {
                // The REQ_CODE_WHATSAPP request code lets onActivityResult pay the reward when
                // WhatsApp returns.
                startActivityForResult(whatsappIntent, REQ_CODE_WHATSAPP);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(context, "Oops! Whatsapp is not installed.", Toast.LENGTH_SHORT).show();
            }
        } else {
            String message = "Sorry dear, you have to wait for another ";
            message += (HOURS_TO_WAIT - diffInHours);
            message += " hour(s) before sharing again on Whatsapp!";
            adm.showAlertDialog(ShareActivity.this, "Oops", message, false);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
        if (FacebookSdk.isFacebookRequestCode(requestCode)) {
            if (requestCode != CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode()) {
                if (requestCode == CallbackManagerImpl.RequestCodeOffset.Share.toRequestCode()) {
                    currentDate = new Date();
                    // The new coin total stays in memory and is saved to preferences in onPause;
                    // only the timestamp is committed here.
                    adm.showAlertDialog(ShareActivity.this, "Thanks",
                            "Thanks for sharing on Facebook. " +
                            "\nYou just earned 10 points!", false);
                    coinV += 10;
                    tvCoins.setText("" + coinV);
                    editor.putString("facebook", dateFormat.format(currentDate));
                    editor.commit();
                } else if (requestCode == CallbackManagerImpl.RequestCodeOffset.Like.toRequestCode()){
                    // Just like the page once
                    if (!liked) {
                        // The like flag is committed right away, so the 15 coins are paid at most
                        // once even across launches.
                        adm.showAlertDialog(ShareActivity.this, "Thanks",
                                "Thanks for liking us on Facebook. " +
                                "\nYou just earned 15 points!", false);
                        coinV += 15;
                        tvCoins.setText("" + coinV);
                        liked = true;
                        editor.putBoolean("liked", liked);
                        editor.commit();
                        // Updates the like label once the reward has been paid.
                        tvLike.setText(getString(R.string.facebook_like));
                    }

                }
            }
        } else {
            // These two checks are separate ifs, but a request code can match at most one of them.
            if (requestCode == REQ_CODE_WHATSAPP) {
                currentDate = new Date();
                adm.showAlertDialog(ShareActivity.this, "Thanks",
                        "Thanks for sharing on Whatsapp. " + "\nYou just earned 10 points!", false);
                coinV += 10;
                tvCoins.setText("" + coinV);
                editor.putString("whatsapp", dateFormat.format(currentDate));
                editor.commit();
            }
            if (requestCode == REQ_CODE_GPLUS) {
                currentDate = new Date();
                adm.showAlertDialog(ShareActivity.this, "Thanks",
                        "Thanks for sharing on Google+. " + "\nYou just earned 10 points!", false);
                coinV += 10;
                tvCoins.setText("" + coinV);
                editor.putString("google", dateFormat.format(currentDate));
                editor.commit();
            }
        }
    }



    @Override
    protected void onPause() {
        // Writes the flag index and coin balance so that onCreate can restore them on the next
        // launch.
        super.onPause();
        // save current flag number
        editor.putInt("current", current);
        // put coins in shared preferences
        editor.putInt("coins", coinV);
        editor.commit();
    }

    public void onHelp(View view) {
        // Plays the default button sound only when sound is enabled in preferences.
        if (sound){
            Utils.playSound(context, Utils.BTN_SOUND_DEFAULT);
        }

        Uri uri = Uri.parse(getString(R.string.fb_url)); // missing 'http://' will cause crashed
        Intent intentHelp = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intentHelp);
    }

    private void setShareButton() {
        // Builds the link content from the title, description and store link, creates the callback
        // manager and registers the share callback on a new ShareDialog.
        content = new ShareLinkContent.Builder()
                .setContentTitle(title)
                .setContentDescription(
                        desc)
                .setContentUrl(Uri
                        .parse(url))
                .build();

        callbackManager = CallbackManager.Factory.create();
        // Default BUTTON SHARE
        shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Log.d("Facebook share", "Success!");
                // The post id is read but not used; the reward is paid in onActivityResult, not
                // here.
                result.getPostId();
            }

            @Override
            public void onCancel() {
                Log.d("Facebook share", "Canceled");
            }

            @Override
            public void onError(FacebookException error) {
                Log.d("Facebook share", String.format("Error: %s", error.toString()));
                // Only errors reach the user; success and cancel are just logged.
                adm.showAlertDialog(ShareActivity.this, "Error with sharing", error.getMessage(), false);
            }
        });
    }

    /**
     * Load and show ads
     */
    private void loadAds() {

        // ADD Banner
        rlBanner = findViewById(R.id.banner);
        // The banner is created in code at smart size and added to the layout's banner container
        // before the ad request is sent.
        adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);

        // Production
        adView.setAdUnitId(getResources().getString(R.string.admob_banner_id));

        rlBanner.addView(adView);

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);

    }

    /**
     * Reads the flag written in onStart after a successful token exchange; it defaults to false.
     */
    private boolean isTwitterLoggedInAlready() {
        // return twitter login status from Shared Preferences
        return prefs.getBoolean(PREF_KEY_TWITTER_LOGIN, false);
    }

}
