package com.ralvato.snetwork;

/**
 * New story: the add-post screen without a caption, sending to addstory.php.
 */
public class AddStoryActivity extends AddPostActivity {

    public AddStoryActivity() {
        isStory = true;
    }
}
