/*
 * Shows the name, PIN, license expiry date and avatar of the driver profile held by
 * DriverStateManager, and lets the driver replace the avatar with a camera picture. bindViews
 * loads the profile, fills the views and attaches an AvatarClickListener to the avatar. The camera
 * result returns to onActivityResult, which shows the bitmap at once, drops Picasso's cached copy
 * of the picture URL and uploads the picture as PNG. PictureUploadHandler then reloads the avatar
 * after a successful upload. The view fields and driver are package-private so these helper
 * classes can reach them.
 */
package com.dorsavia.android.driver.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import logging.Logger;

import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.dorsavia.android.driver.api.ApiHost;
import com.dorsavia.android.driver.core.BaseFragment;
import com.dorsavia.android.driver.model.DriverProfileData;
import com.dorsavia.android.driver.pusher.JsonHttpClient;
import com.dorsavia.android.driver.state.DriverStateManager;
import com.dorsavia.android.driver.util.GeoUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import mx.com.taxiseguro.android.driver.R;

public final class DriverProfileFragment extends BaseFragment {
  
  TextView nameView;
  TextView pinView;
  TextView expiryView;
  View pinContainer;
  View expiryContainer;
  ImageView avatarView;
  /**
   * Set in bindViews. onActivityResult builds both URLs from it, and falls back to empty URLs
   * while it is null.
   */
  DriverProfileData driver;

  /* (non-Javadoc)
  * @see com.dorsavia.android.driver.core.BaseFragment#getLayoutId()
  */
  @Override
  protected int getLayoutId() {
    return R.layout.driver_profile_fragment;
  }

  /* (non-Javadoc)
  * @see com.dorsavia.android.driver.core.BaseFragment#bindViews(android.view.View)
  */
  @Override
  protected void bindViews(View v) {

    // load driver profile
    this.driver = DriverStateManager.getInstance(this.application).getDriverProfile();

    // The profile is dereferenced without a check, so bindViews requires DriverStateManager to
    // hold a profile.
    Logger.log("[DRIVER PROFILE FRAGMENT] Driver pk: " + driver.getPk());

    // show name
    this.nameView = (TextView)v.findViewById(R.id.name);
    this.nameView.setText(driver.getName());

    this.pinView = (TextView)v.findViewById(R.id.email);
    this.pinContainer = v.findViewById(R.id.email_container);

    this.expiryView = (TextView)v.findViewById(R.id.expirydate);
    this.expiryContainer = v.findViewById(R.id.expirycontainer);

    this.avatarView = (ImageView)v.findViewById(R.id.avatar);
    this.avatarView.setOnClickListener(new AvatarClickListener(this));

    // update avatar of the driver
    String imgUrl = ApiHost.getBaseUrl(getActivity()) + "/driver/v1/driver/profile/picture?access_token=" + driver.getRefreshToken();

    // The default drawable shows while the picture loads and stays if loading fails. fit() sizes
    // the image to the measured avatar view.
    Picasso.with(getActivity().getApplicationContext()).load(imgUrl).noFade().fit().centerCrop()
        .placeholder(R.drawable.driver_avatar_default)
        .error(R.drawable.driver_avatar_default)
        .into(this.avatarView);

    // store pin only if present
    if (!"".equals(driver.getPin())) {
      this.pinView.setText(driver.getPin());
      this.pinContainer.setVisibility(View.VISIBLE);
    } else {
      this.pinContainer.setVisibility(View.GONE);
    }

    // store license expire date if present
    if (driver.getLicenseExpireDate() != null) {

      try {
        // The result is passed to new Date, so it is epoch milliseconds. A null result sets no
        // visibility, so the container keeps whatever the layout gives it.
        Long expDate = GeoUtils.parseRfc3339(driver.getLicenseExpireDate());
        if (expDate != null) {
          DateFormat dateformat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
          String strDate = dateformat.format(new Date(expDate));
          this.expiryView.setText(strDate);
          this.expiryContainer.setVisibility(View.VISIBLE);
        }
      } catch (Exception e) {
        // print Exception
        Logger.logException("[DRIVER PROFILE FRAGMENT] Exception occured during the printing of the license expiry date", e);
        // Any exception from parsing or formatting hides the expiry row instead of showing a
        // partial date.
        this.expiryContainer.setVisibility(View.GONE);
      }

    } else {
      this.expiryContainer.setVisibility(View.GONE);
    }

  }

  /**
   * Handles the camera result started by AvatarClickListener. Every other request code, and any
   * result other than RESULT_OK, is passed to the base class.
   */
  public void onActivityResult(int requestCode, int resultCode, Intent intent)
  {
    final RequestParams rp = new RequestParams();
    String uploadUri;
    String imgUrl;

    if (this.driver != null) {
      // Both strings are the same URL: one is the upload target, the other is the Picasso cache
      // key to invalidate and reload.
      uploadUri = ApiHost.getBaseUrl(getActivity()) + "/driver/v1/driver/profile/picture?access_token=" + driver.getRefreshToken();
      imgUrl = ApiHost.getBaseUrl(getActivity()) + "/driver/v1/driver/profile/picture?access_token=" + driver.getRefreshToken();
    } else {
      // The empty strings make the invalidate step and the upload step below both skip.
      uploadUri = "";
      imgUrl = "";
    }

    // 8760 is the request code sent by AvatarClickListener.
    if ((resultCode == android.app.Activity.RESULT_OK) && (requestCode == 8760))
    {
      Logger.log("[DRIVER PROFILE] Driver Profile picture taken");

      // Without an output URI, the camera returns only a small bitmap in the "data" extra (none when
      // the result carries no extras).
      Bitmap pictureBitmap = intent != null && intent.getExtras() != null ? (Bitmap)intent.getExtras().get("data") : null;

      try
      {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 0 has no effect. A null bitmap throws
        // NullPointerException here, which the catch below handles.
        pictureBitmap.compress(Bitmap.CompressFormat.PNG, 0, stream);

        byte[] byteArray = stream.toByteArray();
        InputStream is = new ByteArrayInputStream(byteArray);

        // The PNG bytes are sent as a multipart part named "file" with the file name picture.png.
        rp.put("file", is, "picture.png");
      }
      catch (NullPointerException e)
      {
        Logger.logException("Error converting the driver picture to PNG ", e);
        // Without a picture, neither the avatar nor the upload changes.
        return;
      }

      try
      {
        if (!TextUtils.isEmpty(imgUrl)) {
          // Removing the URL from Picasso's memory cache stops later loads from showing the old
          // picture while the upload runs.
          Picasso.with(getActivity().getApplicationContext()).invalidate(imgUrl);
        }
        ((ImageView)getView().findViewById(R.id.avatar)).setImageBitmap(pictureBitmap);

        if ((this.driver != null) && (!TextUtils.isEmpty(uploadUri))) {
          // Make async call
          JsonHttpClient.upload(uploadUri, rp, new PictureUploadHandler(this).setPictureUrl(imgUrl));
        }
      }
      catch (NullPointerException e)
      {
        // A null activity or view makes the calls above throw. The exception is logged, and the
        // upload is skipped if it had not started yet.
        Logger.logException("[DRIVER PROFILE FRAGMENT] Profile picture displaying throw ", e);
      }
    }
    else
    {
      super.onActivityResult(requestCode, resultCode, intent);
    }
  }
}
