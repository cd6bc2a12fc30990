/*
 * Holds one question-and-answer row read from a Cursor, taking id, question, answer and category
 * from named columns and returning them through getters.
 */
package com.telrovik.astqa.model;

import android.database.Cursor;

public class QaItem {

    private int qaId;
    private String question;
    private String answer;
    private String category;

    /**
     * The cursor must already sit on a row; this reads it but never moves it.
     */
    public QaItem(Cursor cursor) {
        this.qaId = cursor.getInt(cursor.getColumnIndex("qaId"));
        this.question = cursor.getString(cursor.getColumnIndex("question"));
        // If reading the answer throws, the trace is printed and answer stays null.
        try {
            this.answer = cursor.getString(cursor.getColumnIndex("answer"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.category = cursor.getString(cursor.getColumnIndex("category"));
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }

    public String getCategory() {
        return category;
    }

    public String getQaId() {
        return String.valueOf(qaId);
    }

    @Override
    public String toString() {
        return "QA_ID : " + qaId + "\nQ : " + question + "\nA : " + answer + "\nC : " + category + "\n";
    }
}
