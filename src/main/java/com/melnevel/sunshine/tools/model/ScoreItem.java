/*
 * Holds one course result, its year and term, credit, college and up to three scores, as plain
 * strings with matching getters and setters; nothing is parsed, so numbers stay as text and an
 * unset field reads as null.
 */
package com.melnevel.sunshine.tools.model;

/**
 * 一门课程的成绩
 */
public class ScoreItem {
    /**
     * Year and term are separate strings, and nothing ties them to any format.
     */
    private String year;
    private String term;
    private String courseName;
    /**
     * Kept as text, so a caller adding up credits must parse it and cope with values that are not
     * numbers.
     */
    private String credit;
    private String score;
    private String makeupScore;
    private String retakeScore;
    private String college;

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getTerm() {
        return term;
    }

    public void setTerm(String term) {
        this.term = term;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getMakeupScore() {
        return makeupScore;
    }

    public void setMakeupScore(String makeupScore) {
        this.makeupScore = makeupScore;
    }

    public String getRetakeScore() {
        return retakeScore;
    }

    public void setRetakeScore(String retakeScore) {
        this.retakeScore = retakeScore;
    }

    public String getCollege() {
        return college;
    }

    public void setCollege(String college) {
        this.college = college;
    }
}
