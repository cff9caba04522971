/*
 * Opens the camera when the avatar is tapped, but only if some app can handle the capture intent.
 * The picture comes back to DriverProfileFragment.onActivityResult under request code 8760, which
 * that method checks for.
 */
package com.dorsavia.android.driver.fragment;

import android.content.Intent;
import android.view.View;

import logging.Logger;

class AvatarClickListener implements View.OnClickListener {

  final DriverProfileFragment fragment;
  AvatarClickListener(DriverProfileFragment fragment) {
    this.fragment = fragment;
  }

  public void onClick(View view) {
    Logger.log("[DRIVER PROFILE] Driver Profile picture clicked");
    Intent takePictureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
    takePictureIntent.putExtra("android.intent.extras.CAMERA_FACING", 1);
    if(takePictureIntent.resolveActivity(fragment.getActivity().getPackageManager()) != null) {
      fragment.startActivityForResult(takePictureIntent, 8760);
    }

  }
}
