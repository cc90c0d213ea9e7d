/*
 * Describes one story row for ORMLite. Each annotated field becomes a non-null column named by one
 * of the public constants, and the int hashtitle is the primary key. DBHelper builds its queries
 * from those same constants and sets the key to the title's hashCode.
 */
package com.dravelix.db;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class Story implements Serializable {

    private static final long serialVersionUID = 2L;

    /**
     * Column names shared with DBHelper's queries; renaming one changes the schema, so tables
     * already on disk would no longer match it.
     */
    public static final String HASHTITLE 	= "hashtitle";
    public static final String TITLE 	    = "title";
    public static final String TEXT_QUESTION   = "textq";
    public static final String TEXT_RESPONSE = "textr";
    public static final String PLAYED = "played";
    public static final String CURIOSITY = "curiosity";
    public static final String CREATEDBYUSER = "createdbyuser";

    /**
     * The primary key: deleteById finds rows by this value, and two stories with the same value
     * cannot both be stored.
     */
    @DatabaseField(id = true, canBeNull = false, columnName = HASHTITLE)
    private int hashtitle;

    @DatabaseField(canBeNull = false, columnName = TITLE)
    private String title;

    @DatabaseField(canBeNull = false, columnName = Story.TEXT_QUESTION)
    private String textq;

    @DatabaseField(canBeNull = false, columnName = Story.TEXT_RESPONSE)
    private String textr;

    /**
     * getTitles(true) and getTitles(false) split the stories on this column.
     */
    @DatabaseField(canBeNull = false, columnName = Story.PLAYED)
    private boolean played; //FALSE = no jugado ya; 1 y 0

    @DatabaseField(canBeNull = false, columnName = Story.CURIOSITY)
    private String curiosity;

    /**
     * True only for stories added by a user; onUpgrade keeps these rows when it rebuilds the
     * table.
     */
    @DatabaseField(canBeNull = false, columnName = Story.CREATEDBYUSER)
    private boolean createdbyuser; //FALSE = viene por defecto; 1 y 0

    /**
     * ORMLite needs a no-argument constructor to create objects for rows it reads, and it sets the
     * fields afterwards.
     */
    public Story() {}

    /**
     * Leaves createdbyuser at its default of false.
     */
    public Story(int hashtitle, String title, String textq, String textr, boolean played, String curiosity) { //por defecto es false xk no fue creado por user
        this.hashtitle = hashtitle;
        this.title = title;
        this.textq = textq;
        this.textr = textr;
        this.played = played;
        this.curiosity = curiosity;
    }

    public Story(int hashtitle, String title, String textq, String textr, boolean played, String curiosity, boolean createdbyuser) {
        this.hashtitle = hashtitle;
        this.title = title;
        this.textq = textq;
        this.textr = textr;
        this.played = played;
        this.curiosity = curiosity;
        this.createdbyuser = createdbyuser;
    }
    public boolean isCreatedbyuser() {
        return createdbyuser;
    }

    public void setCreatedbyuser(boolean createdbyuser) {
        this.createdbyuser = createdbyuser;
    }

    public int getHashtitle() {
        return hashtitle;
    }

    public void setHashtitle(int hashtitle) {
        this.hashtitle = hashtitle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTextq() {
        return textq;
    }

    public void setTextq(String textq) {
        this.textq = textq;
    }

    public String getTextr() {
        return textr;
    }

    public void setTextr(String textr) {
        this.textr = textr;
    }

    public boolean isPlayed() {
        return played;
    }

    public void setPlayed(boolean played) {
        this.played = played;
    }

    public String getCuriosity() {
        return curiosity;
    }

    public void setCuriosity(String curiosity) {
        this.curiosity = curiosity;
    }
}
