/*
 * Shows an image that was just saved and lets the user send it on through share helpers. onCreate
 * takes the file path from the intent's "PATH" extra. It loads that file into the image view with
 * Picasso, scaled to fit inside the view, and hides the progress bar when the load either succeeds
 * or fails. The resulting File stays in a field. onShare later converts it to a file Uri and
 * routes it by the clicked view's id to the matching AppUtils call.
 */
package com.pritetro.android.sketchup.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pritetro.android.sketchup.paid.R;
import com.pritetro.android.sketchup.util.AppUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;

public class ShareActivity extends AppCompatActivity {

    /**
     * Set only in onCreate when an intent exists; onShare relies on it being non-null.
     */
    private File file;
    @BindView(R.id.image_display) ImageView imageView;
    @BindView(R.id.progress_bar) ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        ButterKnife.bind(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (getIntent()!=null){
            // The PATH extra must be present, because constructing a File from a null path throws
            // NullPointerException.
            String pathName = getIntent().getStringExtra("PATH");
            file = new File(pathName);

            Picasso.with(this)
                    .load(file)
                    .fit()
                    .centerInside()
                    .into(imageView, new Callback() {
                        @Override
                        public void onSuccess() {
                            // The progress bar stays visible until the load ends, either way.
                            progressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError() {
                            progressBar.setVisibility(View.GONE);
                        }
                    });
            // The toast appears as soon as the load is queued, before Picasso reports success or
            // failure.
            Toast.makeText(this, getString(R.string.successfully_saved), Toast.LENGTH_SHORT).show();
        }
    }

    public void onShare(View v) {
        int viewId = v.getId();
        // file stays null only if onCreate saw no intent; in that case an invalid-file toast
        // replaces sharing.
        if (file!=null) {
            switch (viewId) {
                case R.id.share_instagram:
                    AppUtils.shareInstagram(this, Uri.fromFile(file));
                    break;
                case R.id.share_facebook:
                    AppUtils.shareFacebook(this, Uri.fromFile(file));
                    break;
                case R.id.share_twitter:
                    AppUtils.shareTwitter(this, Uri.fromFile(file));
                    break;
                case R.id.share_tumblr:
                    AppUtils.shareTumblr(this, Uri.fromFile(file));
                    break;
                case R.id.share_whatsapp:
                    AppUtils.shareWhatsapp(this, Uri.fromFile(file));
                    break;
                // Any view id not matched above falls through to shareOther, so an unexpected id
                // still shares the file.
                default: AppUtils.shareOther(this, Uri.fromFile(file));
                    break;
            }
        } else {
            Toast.makeText(this, getString(R.string.invalid_file), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        // Returning true for every item reports all menu selections as handled, even though only
        // the home/up button does anything.
        return true;
    }
}
