/*
 * Extends a home section with start and end dates, written through setters;
 * HomeDealOfTheDayAdapter shows it as a section.
 */
package com.rentevel.Pojo;

/**
 * A deal section: a home section with the dates it runs.
 */
public class SectionDealModelClass extends SectionModelClass {
    private String startDate, endDate;

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
}
