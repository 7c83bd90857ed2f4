package com.FenleVo.IndoDromo;

/** Told which photo of a gallery grid was tapped. */
public interface PhotoClickListener {
    void onPhotoClick(int position);
}
