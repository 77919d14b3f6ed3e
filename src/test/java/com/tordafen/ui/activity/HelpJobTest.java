/*
 * Starts the help, terms and picture screens directly by intent and waits for each to load its
 * content. The question test clicks the first row and checks the detail heading is that title with
 * exactly one question mark added. The picture test writes a 40 by 30 PNG to the cache directory
 * and passes it as a PhotoItem under the "url" extra.
 */
package com.tordafen.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ListView;
import android.widget.TextView;

import com.tordafen.AppTestBase;
import com.tordafen.DB.entity.PhotoItem;
import com.tordafen.R;
import com.tordafen.ui.widget.MyPhotoView;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * Each screen is opened on its own, with no login before it.
 */
public class HelpJobTest extends AppTestBase {

    @Test
    public void helpListOpensTheChosenQuestion() {
        final ListView questions = open(HelpInfoActivity.class, new Intent(app, HelpInfoActivity.class))
                .findViewById(R.id.lv_common_question_list);
        // Row 0 must exist before it is clicked, so the test waits for the adapter to fill.
        until(() -> questions.getAdapter().getCount() > 0, "the common questions listed");
        questions.performItemClick(questions.getChildAt(0), 0, 0);
        HelpInfoDetailActivity detail = waitFor(HelpInfoDetailActivity.class);
        TextView head = detail.findViewById(R.id.tv_common_question_head);
        TextView title = questions.getChildAt(0).findViewById(R.id.tv_common_question_title);
        assertEquals(title.getText() + "?", head.getText().toString());
        // If the title already ended in "?", the heading would end in "??" and this check fails.
        // So the mark is added only when missing.
        assertFalse(head.getText().toString().endsWith("??"));
    }

    @Test
    public void termsShowTheirText() {
        final TextView content = open(UsageTermsAndPrivacyPolicyActivity.class, new Intent(app, UsageTermsAndPrivacyPolicyActivity.class))
                .findViewById(R.id.tv_usage_terms_and_privacy_policy_content);
        until(() -> content.getText().toString().equals(app.getString(R.string.usage_and_privacy_content)), "the terms shown");
    }

    @Test
    public void roundShowsThePicture() throws Exception {
        File picture = new File(app.getCacheDir(), "screen_saver.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // PNG is lossless, so the quality of 100 has no effect. The file only needs to decode
            // into a drawable.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // as SharedUploadScreenSaverActivity opens it for a picture of its list
        final RoundActivity round = open(RoundActivity.class, new Intent(app, RoundActivity.class)
                .putExtra("url", new PhotoItem(PhotoItem.TYPE_SDCARD, picture.getPath())));
        // The image view may not exist yet, so both the view and its drawable are waited for.
        until(() -> round.findViewById(R.id.item_image) != null
                && ((MyPhotoView) round.findViewById(R.id.item_image)).getDrawable() != null, "the picture shown");
    }
}
