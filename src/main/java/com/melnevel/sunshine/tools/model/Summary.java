package com.melnevel.sunshine.tools.model;

/**
 * 借阅图书实体
 */
public class Summary {
    /**
     * One borrowed book: name the title, value the author, unit the borrow date, note the due
     * date.
     */
    private String name;
    private String value;
    private String unit;
    private String note;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
