/*
 * Holds one appointment listing as plain mutable strings. The fragment fills it field by field
 * from its JSON list, and the adapter reads it back to draw rows and build the detail intent. No
 * field is checked or converted, so each value starts null and keeps whatever form the server
 * sent.
 */
package com.melnevel.sunshine.home.appointment;

public class Appointment
{
    private String userId = null;
    private String gender = null;
    private String nickname = null;
    private String theme = null;
    private String place = null;
    private String remark = null;
    /**
     * Kept as raw text. The adapter slices fixed character positions out of it, so it must not be
     * null and must be at least 16 characters long.
     */
    private String beginDate = null;
    private String endDate = null;
    private String note = null;
    /**
     * A string, not a number, copied as-is from the "number" key.
     */
    private String number = null;
    
    public String getNickname()
    {
        return nickname;
    }

    public void setNickname(String nickname)
    {
        this.nickname = nickname;
    }

    public String getTheme()
    {
        return theme;
    }

    public void setTheme(String theme)
    {
        this.theme = theme;
    }

    public String getPlace()
    {
        return place;
    }

    public void setPlace(String place)
    {
        this.place = place;
    }

    public String getRemark()
    {
        return remark;
    }

    public void setRemark(String remark)
    {
        this.remark = remark;
    }

    public String getBeginDate()
    {
        return beginDate;
    }

    public void setBeginDate(String beginDate)
    {
        this.beginDate = beginDate;
    }

    public String getEndDate()
    {
        return endDate;
    }

    public void setEndDate(String endDate)
    {
        this.endDate = endDate;
    }

    public String getNumber()
    {
        return number;
    }

    public void setNumber(String number)
    {
        this.number = number;
    }

    public String getUserId()
    {
        return userId;
    }

    public void setUserId(String userId)
    {
        this.userId = userId;
    }

    public String getGender()
    {
        return gender;
    }

    public void setGender(String gender)
    {
        this.gender = gender;
    }

    public String getNote()
    {
        return note;
    }

    public void setNote(String note)
    {
        this.note = note;
    }
}
