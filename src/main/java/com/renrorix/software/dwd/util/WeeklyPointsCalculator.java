/*
 * Recomputes the weekly points allowance from stored day records and writes it back into the
 * settings. recalculateWeeklyPoints picks the points-bank or the weekly-budget calculation by the
 * weekly method in settings. Both start from the weekly default and a rollover date parsed with
 * the constant date format. If that date fails to parse, they return without changing the
 * settings. nextWeekdayDate is a separate helper that finds the next date on a given weekday.
 */
package com.renrorix.software.dwd.util;

import com.renrorix.software.diary.AppSettings;
import com.renrorix.software.dietwatcher.data.DataRecord;
import com.renrorix.software.dietwatcher.data.DatabaseManager;
import com.renrorix.software.dietwatcher.data.DiaryItemRecord;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class WeeklyPointsCalculator {

    /**
     * Weekday runs from 0 for Sunday to 6 for Saturday, matching Calendar.DAY_OF_WEEK minus 1. The
     * result keeps the current time of day but always lands on a later day. On a Wednesday (3),
     * weekday 1 adds 7 - (3 - 1) = 5 days, weekday 5 adds 2, and weekday 3 adds 7.
     */
    public static Date nextWeekdayDate(int weekday) {
        Calendar ret=Calendar.getInstance();
        int currentDay=ret.get(Calendar.DAY_OF_WEEK)-1;

        if (currentDay==weekday) {
            ret.add(Calendar.DATE, 7);
        } else
        if (currentDay>weekday){

            ret.add(Calendar.DATE,7-(currentDay-weekday));
        }
        else{
            ret.add(Calendar.DATE,weekday-currentDay);
        }
        return ret.getTime();
    }
    /**
     * Bank status is the weekly default plus the adjusted amounts of qualifying day records plus
     * the amounts of all records from getActivities.
     */
    private static void addPointsBankTotal(AppSettings settings, DatabaseManager DB)
    {
        float total_spent=0;
        float total_activity=0;
        float defalt=settings.getWeeklyDefault();

        String dpa=settings.getWeeklyRolloverDate();

        try {
            Date weekAgo=new Date();
            // 604800000 ms is seven days, so only records from the week before now are fetched
            // before the rollover window test.
            weekAgo.setTime(weekAgo.getTime()-604800000L);
            ArrayList<DataRecord> records = DB.getDayRecordsFrom(weekAgo.getTime(),false);
            for (DataRecord record:records) {



                // Counts only records in [rollover - 7 days, rollover) that have a positive lower
                // bound. If the rollover date fails to parse, nothing is summed and the bank status
                // is left as it was.
                if (record.getTimeMillis() >= (settings.getConstantDateFormat().parse(dpa).getTime() - 604800000L)
                        &&
                        record.getDpa() > 0 && record.getTimeMillis() < settings.getConstantDateFormat().parse(dpa).getTime())
                {
                    float amount = record.getAmount();

                    // Positive points of the count day are not counted; other days are capped at the maximum accumulation
                    if (settings.getConstantDateFormat().format(record.getDate()).equals(settings.getCountDate())) {

                        if (record.getAmount() > 0) amount = 0;

                    } else {
                        // With a maximum accumulation of 4, an amount of 6 counts as 4, while
                        // negative amounts pass unchanged.
                        if (record.getAmount() > settings.getMaxAccumulate()) amount = settings.getMaxAccumulate();
                    }
                    total_spent += amount;
                } else {
                    AppLog.logTrace(AppHelpers.LogCategory.SETTINGS,"while calculating bank points status,ignoring "+record.toString()+" dpa is not set OR not in the same week");

                }
            }
        } catch (ParseException pe) {
             pe.printStackTrace();
             return;
        }
        ArrayList<DiaryItemRecord> activities=DB.getActivities();
        for (DiaryItemRecord record:activities){
            total_activity+=record.getAmount();
        }
        AppLog.logDebug("Recalculation of "+(defalt+total_spent+total_activity)+" Weekly points , included  "+total_activity+" from activity");
        // With manual override on, the total is only logged and the stored bank status stays as it
        // was.
        if (!settings.isManualOverride()) {
            settings.setBankStatus(defalt + total_spent + total_activity);
        } else {
            AppLog.logDebug("Ignored recalculation due to manual override");
        }
    }
    /**
     * Sums only negative amounts from records at or after rollover - 8 days (691200000 ms) that
     * have a positive dpa. Positive amounts are ignored, so weekly_points_used is never
     * above 0.
     */
    private static void addWeeklyBudgetTotal(AppSettings settings, DatabaseManager DB)
    {
        float weekly_points_used=0;
        float defalt=settings.getWeeklyDefault();

        String dpa=settings.getWeeklyRolloverDate();

        try{
            // The lower bound, rollover minus 691200000 ms, is passed as a millisecond string to
            // getDayRecordsAfter and checked again for each record. The per-record test has no
            // upper bound, so records after the rollover date are also summed.
            ArrayList<DataRecord> list = DB.getDayRecordsAfter("asc", String.valueOf(settings.getConstantDateFormat().parse(dpa).getTime()-691200000L));
            for (DataRecord record : list){
                if (
                        record.getTimeMillis()>=(settings .getConstantDateFormat().parse(dpa).getTime()-691200000L)
                                && record.getDpa()>0
                                ) {

                    if (record.getAmount() < 0) {
                        weekly_points_used += (record.getAmount());
                    }
                } else {
                    AppLog.logError(AppHelpers.LogCategory.SETTINGS,"while calculating weekly points status,ignoring "+record.toString()+" dpa is not set OR not in the same week");
                }

            }
        } catch (ParseException pe) {
            pe.printStackTrace();
            return;
        }

       // updateActivityPoints receives the default, the used total (0 or less) and the database's
       // total activity points.
       settings.updateActivityPoints(defalt, (weekly_points_used), DB.getTotalActivityPoints());
    }

    /**
     * Dispatches on the weekly method; any other method only logs an error and leaves the settings
     * unchanged.
     */
    public static void recalculateWeeklyPoints(AppSettings settings, DatabaseManager DB) {
        switch (settings.getWeeklyMethod()){
            case WEEKLY_BUDGET:addWeeklyBudgetTotal(settings,DB);
                break;
            case POINTS_BANK:addPointsBankTotal(settings,DB);
                break;
            default:
                AppLog.logError(AppHelpers.LogCategory.CRITICAL_SW_BUG,"Weekly method unsupported - this should never happen");

        }

    }
}
