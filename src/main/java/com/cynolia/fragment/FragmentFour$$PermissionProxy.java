/*
 * Routes MPermissions results to FragmentFour. For request code 0, a grant calls
 * requestSdcardSuccess and a denial calls requestSdcardFailed. No request code asks for a
 * rationale, and other codes do nothing.
 */
package com.cynolia.fragment;

import com.zhy.m.permission.PermissionProxy;

public class FragmentFour$$PermissionProxy implements PermissionProxy<FragmentFour> {

  @Override
  public void grant(FragmentFour source, int requestCode) {
    switch(requestCode) {
      // Code 0 matches the CAMERAORSDCARD constant that FragmentFour uses for both its camera and
      // storage requests.
      case 0: 
      source.requestSdcardSuccess();
      break;
      default: 
      break;
    }
  }

  @Override
  public void denied(FragmentFour source, int requestCode) {
    switch(requestCode) {
      case 0: 
      source.requestSdcardFailed();
      break;
      default: 
      break;
    }
  }

  @Override
  public boolean needShowRationale(int requestCode) {
    switch(requestCode) {
      case 0: 
      return false;
      default: 
      break;
    }
    return false;
  }

  @Override
  public void rationale(FragmentFour source, int requestCode) {
    switch(requestCode) {
      case 0: 
      break;
      default: 
      break;
    }
  }
}
