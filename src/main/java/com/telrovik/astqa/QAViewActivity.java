/*
 * Shows one question with its answer and category, looked up by the id passed in the KEY_QID
 * extra, at the font size saved in preferences, with buttons to share the text or close the
 * screen. readIntentExtras runs first and may finish the activity, so onCreate checks isFinishing
 * before it inflates the layout or queries QaTable. When no row matches the id, the fields stay
 * empty and only the close button works.
 */
package com.telrovik.astqa;

import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrovik.astqa.database.table.QaTable;
import com.telrovik.astqa.model.QaItem;
import com.telrovik.astqa.toolbox.Prefs;
import com.telrovik.astqa.toolbox.ShareUtils;

public class QAViewActivity extends AppCompatActivity {
    /**
     * The default of 14 matches the preference default that MainActivity and SettingsActivity use.
     */
    int fontSize = 14;
    String questionId = null;
    ImageView closeButton;
    TextView questionText, answerText, categoryText;

    /**
     * Same HTML conversion as in MainActivity: it uses the FROM_HTML_MODE_LEGACY overload on API
     * 24 and later and the single-argument form below that.
     */
    public static Spanned toSpanned(String data) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            return Html.fromHtml(data, Html.FROM_HTML_MODE_LEGACY);
        }
        else
            return Html.fromHtml(data);
    }

    private void readIntentExtras() {
        if (getIntent().hasExtra("KEY_QID")){
            questionId = getIntent().getStringExtra("KEY_QID");
        }
        // A missing or empty id closes the screen; onCreate stops there, before any query.
        if (TextUtils.isEmpty(questionId))
            finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentExtras();
        if (isFinishing())
            return;
        setContentView(R.layout.fragment_qaview);

        // Read once when the screen is created; a change made in settings applies the next time
        // the screen opens.
        fontSize = Prefs.getInt(PrefKeys.fontSizeKey, 14);

        closeButton = findViewById(R.id.ivClose);
        questionText = findViewById(R.id.tvQuestion);
        questionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);

        answerText = findViewById(R.id.tvAnswer);
        answerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);

        categoryText = findViewById(R.id.tvCategory);

        // The cursor is closed whether or not a row was found.
        Cursor cursor = QaTable.Queries.getById(questionId);
        if (cursor != null && cursor.moveToFirst()){
            QaItem item = new QaItem(cursor);
            cursor.close();

            categoryText.setText(item.getCategory());
            questionText.setText(toSpanned(item.getQuestion()));
            answerText.setText(toSpanned(item.getAnswer()));

            View share = findViewById(R.id.ivShare);
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String text = "";
                    // Takes the text already shown, so the HTML has been rendered and the shared
                    // text is plain.
                    text += questionText.getText().toString() + "\n\n";
                    text += answerText.getText().toString() + "\n\n";
                    text += getString(R.string.invaitation);

                    ShareUtils.shareApp(QAViewActivity.this, getString(R.string.assunahTrusstMoto), text);
                }
            });
        } else if (cursor != null)
            cursor.close();

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
