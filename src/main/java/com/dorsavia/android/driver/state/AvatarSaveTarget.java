/*
 * Picasso target that, when the avatar bitmap arrives, writes it as a JPEG at quality 100 to
 * driver.jpg in the application cache directory, reached through the login task's state manager.
 * The failure and prepare callbacks do nothing, so a failed download leaves any earlier driver.jpg
 * in place.
 */
package com.dorsavia.android.driver.state;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;

import logging.Logger;

/**
 * Callback to store image in driver application storage
 */
class AvatarSaveTarget implements Target
{

    final LoginAsyncTask loginTask;

    /**
     * Save driver avatar in local cache.
     */
    AvatarSaveTarget(LoginAsyncTask loginTask)
    {
        this.loginTask = loginTask;
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        // The path is built again on the log line below; both must change together to keep the log
        // accurate.
        File file = new File(loginTask.stateManager.application.getCacheDir().getAbsolutePath() + File.separator + "driver.jpg");

        Logger.info("[DRIVER STATE MANAGER]" + loginTask.stateManager.application.getCacheDir().getAbsolutePath() + File.separator + "driver.jpg");

        try
        {
            // If driver.jpg already exists, the stream below truncates it, so each login
            // overwrites the previous avatar.
            file.createNewFile();
            FileOutputStream ostream = new FileOutputStream(
                file
            );

            bitmap.compress(
                Bitmap.CompressFormat.JPEG,
                100,
                ostream
            );

            ostream.close();
        }
        catch(Exception aE)
        {
            // Failures are only printed; the image loader and login flow are not told.
            aE.printStackTrace();
        }
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
    }

}
