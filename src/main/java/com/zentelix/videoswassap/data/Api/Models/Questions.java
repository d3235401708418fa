/*
 * Holds one question record as returned by the questions endpoints. The record has an id, the
 * question text, yes and no texts and a question_app value, all plain strings. The constructor
 * sets all of them and the setters can change them.
 */
package com.zentelix.videoswassap.data.Api.Models;

public class Questions {

    private String
            id,
            question,
            question_yes,
            question_no,

            question_app;


    /**
     * Takes the five values in declaration order and checks none of them, so a null is stored as
     * given.
     */
    public Questions(String id, String question, String question_yes, String question_no, String question_app) {
        this.id = id;
        this.question = question;
        this.question_yes = question_yes;
        this.question_no = question_no;
        this.question_app = question_app;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getQuestion_yes() {
        return question_yes;
    }

    public void setQuestion_yes(String question_yes) {
        this.question_yes = question_yes;
    }

    public String getQuestion_no() {
        return question_no;
    }

    public void setQuestion_no(String question_no) {
        this.question_no = question_no;
    }

    public String getQuestion_app() {
        return question_app;
    }

    public void setQuestion_app(String question_app) {
        this.question_app = question_app;
    }
}
