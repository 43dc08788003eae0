package com.ralvato.snetwork;

/**
 * Opened by HomeFragment's addpost_btn: the add-post screen.
 */
public class MyappsActivity extends AddPostActivity {
}
