/*
 * Holds one directory department: an int grade and two strings, each with a plain getter and
 * setter.
 */
package com.lanlevio.ujia.main.entity;

/**
 * One department of the company directory.
 */
public class SectionEntity {

    /**
     * Defaults to 0 until it is set.
     */
    private int grade;
    private String name;
    private String sectionid;

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSectionid() {
        return sectionid;
    }

    public void setSectionid(String sectionid) {
        this.sectionid = sectionid;
    }
}
