/*
 * Static helpers shared across the diary app: parsing and rounding numbers, BMI from raw values or
 * from stored profile settings, locale and region detection, storage and network checks, widget
 * refresh, a rate-the-app dialog with its feedback email, and EXIF-based photo rotation. Shared
 * state lives in public static fields such as isIsraelOverride and the debug flags, which any
 * caller can change and which isIsraeli reads on each call. computeBmiFromProfile converts the
 * profile's units and hands off to computeBmi, which rounds through roundToStep. showRateDialog
 * wires its buttons to listener classes in the same package, and the email button comes back into
 * sendFeedbackEmail. Parsing and image-metadata failures are logged through AppLog under a
 * LogCategory and turned into fallback values of 0, -1 or null.
 */
package com.renrorix.software.dwd.util;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.widget.RemoteViews;

import com.drew.imaging.ImageMetadataReader;
import com.drew.imaging.ImageProcessingException;
import com.drew.metadata.MetadataException;
import com.drew.metadata.exif.ExifIFD0Directory;
import com.renrorix.software.diary.R;
import com.renrorix.software.diary.PointsWidgetProvider;
import com.renrorix.software.diary.AppSettings;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.Normalizer;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Helper functions for various app-wide code
 *
 */
public class AppHelpers {
     /**
      * Categories passed to AppLog with each logged message; parseRounded, getDayOfWeekIndex,
      * isExternalStorageAvailable, rotateImageByExif and computeBmiFromProfile each pick one when
      * they log a failure.
      */
     public enum LogCategory {DB,DB_ERROR,CONFIG_ERR,FATSU_MAIN_ERR, GET_DESC_ERR,HISTORY_PARSE,HISTORY_ERROR, PREDEFINED_ERROR,SETTINGS, BKUP_REST,UNSPECIFIED,PARSE_ERROR,DIARY_LIST_ERROR,ACTIVITY_CALC,
      GENERAL,DPA_CALC,LICENSE_ERROR,DEBUG,VERSION_INFO,EXTRA_UNIT, REPAIRING, ADVANCED_DEBUG,REPORT_GENERATOR,PLIST_HANDLER,DAILY_DIARY_ACTIVITY, MEAL_RECORD,IMPORT_LIST,CRITICAL_SW_BUG,
      DROPBOX,SYNC,WIDGET_EVENT,FILE_OPERATION,SCAN_CREDITS,SCAN_FEATURE_ERROR,BILLING,WEAR_CONNECTION_ERROR,HW_FAILURE,PERMISSIONS,CAMERA_IMAGE_REQUEST}


    /**
     * Each constant carries a fixed integer code, read back with getCode, so stored values do not
     * depend on declaration order: NONE is 0, SUPER_FOOD 1, MEAL 2.
     */
    public enum FoodType {  NONE (0), SUPER_FOOD (1), MEAL (2);
     private int code;
     FoodType(int code){
         this.code = code;}
    public int getCode(){
        return this.code;} }

    /**
     * Each constant is built with an integer code, WEEKLY_BUDGET 0 and POINTS_BANK 1.
     */
    public enum BudgetType {   WEEKLY_BUDGET (0), POINTS_BANK (1);
        private int code;
        BudgetType(int code){
            this.code = code;}
    }

   public enum TimeOfDay {MORNING,NOON,EVENING};

    public enum RoundingPrecision {QUARTER,HALF,FULL};

    public enum NursingStatus {NOT_NURSING,EXCLUSIVELY_NURSING,SUPPLEMENTAL_NURSING};

    /**
     * Mutable flag that makes isIsraeli return true on every call, unless the advanced setting
     * string is "noheb".
     */
    public static boolean isIsraelOverride= false;

   public enum InputMode { UNDEFINED,MANUAL,LIST};
    public static float unsetMarker = -100;
    public static float unsetMarkerAlt = -99;
    /**
     * Alternate-theme chart colours as explicit RGB values: red, black, a darker green and an
     * orange-tinted yellow, in the same order as the default set below.
     */
    static final int[] chartColorsAlt = {   Color.rgb(255,0,0), Color.rgb(0,0,0),
            Color.rgb(0,139,0),Color.rgb(255,204,0)};
    static final int[] chartColors = {Color.RED,Color.WHITE,Color.GREEN,
            Color.YELLOW};

    public static int getTextColor(boolean isAlternateTheme)
    {
        if(isAlternateTheme)
            return Color.LTGRAY;
        else
            return Color.DKGRAY;
    }

    public enum ChartColor {RED,WHITE,GREEN,YELLOW};

    /**
     * Returns one of the two static arrays itself, not a copy, so writing into the result changes
     * the colours every later caller receives.
     */
    public static int[] getChartColors(boolean isAlternateTheme)
    {
        if(isAlternateTheme)
            return chartColorsAlt;
        else
            return chartColors;

    }

    /**
     * Parses text as a float and rounds it to the nearest quarter, half or whole unit; unparseable
     * text is logged and gives 0. For example "2.3" with QUARTER gives 2.3*4 = 9.2, rounded to 9,
     * divided by 4 = 2.25.
     */
    public static float parseRounded(String text, RoundingPrecision rounding)
    {
        float f;
        try{
        f = Float.valueOf(text);}
        catch (NumberFormatException e){
            AppLog.logError(LogCategory.PARSE_ERROR, text+" failed to validate as float");
            return 0f;
        }
        float result=0;
        switch(rounding)
        {
            case QUARTER:
                result =  ((float)Math.round(f*4))/4;
                break;
            case HALF:
                result =   ((float)Math.round(f*2))/2;
                break;
            case FULL:
                result =   Math.round(f);
                break;
            // Only reached if a constant is added to RoundingPrecision; it falls back to half
            // rounding.
            default:
                result =   ((float)Math.round(f*2))/2;
        }
           return result;
    }

    /**
     * Multiplying by the double 100.0 makes Math.round work in double precision before the cast
     * back: 3.14159 gives 314.159, rounded 314, so 3.14.
     */
    public static float roundToCents(float input)
    {
        return (float) (Math.round(input*100.0)/100.0);
    }

    public static double roundDoubleToCents(double input)
    {
        return Math.round(input*100)/100.0;
    }

    /**
     * step is the number of divisions per unit, not the step size: step 10 rounds to tenths, so
     * 23.456 gives 234.56, rounded 235, divided back 23.5.
     */
    public static float roundToStep(float input, float step)
    {
        return ((float)Math.round(input*step))/step;
    }

    public static boolean debugFlag = false;
    public static boolean enabledFlag = true;


   /**
    * Counts whole days from now until the stored weekly rollover date and returns 7 minus that
    * count, modulo 7; -1 when the date fails to parse.
    */
   public static int getDayOfWeekIndex(AppSettings appSettings,Calendar now){
        int dayOfWeek = -1;
       try
        {
           Date date = DateFormats.getInstance().getFormat(DateFormats.DateFormatKey.constantsdf).parse(appSettings.getWeeklyRolloverDate());
           Calendar logEntered = Calendar.getInstance();
           logEntered.setTime(date);
           // Integer division by millisPerDay drops partial days: a rollover 2 days and 5 hours
           // ahead gives 2, so the index is 5; one exactly 7 days ahead gives 0.
           long diffInMillis = logEntered.getTimeInMillis() - now.getTimeInMillis();
           dayOfWeek = (7 - (int) (diffInMillis/millisPerDay)) %7;
       }
        catch (ParseException e) {
           AppLog.logError(LogCategory.FATSU_MAIN_ERR,"Failed to find day of weekly "+e.getMessage());
           e.printStackTrace();}
       return dayOfWeek;
    }



    /**
     * The plural label is used only when points is strictly above 1; exactly 1, fractions and 0
     * all get the singular string.
     */
    public static String getServingLabel(float points, Context c){
        if(points > 1f){
            return c.getString(R.string.serving_plural);
        }
        else{
            return c.getString(R.string.serving);
        }
    }

    /**
     * 86,400,000 ms; the int product fits without overflow before widening to long, and
     * getDayOfWeekIndex divides by it.
     */
    public static long millisPerDay = 24*60*60*1000;

    /**
     * Checks if external storage is available for read and write
     * */
    public static boolean isExternalStorageAvailable() {
        // Only MEDIA_MOUNTED yields true; a read-only mount returns false without logging, and
        // every other state is logged before returning false.
        boolean mExternalStorageAvailable = false;
        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            mExternalStorageAvailable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // We can only read the media
        } else {
            // Something else is wrong. It may be one of many other states, but all we need to know is we can neither read nor write
            AppLog.logError(LogCategory.GENERAL,"Media check :"+Environment.getExternalStorageDirectory());
            AppLog.logError(LogCategory.GENERAL,"Media check read:" +
                    "" +mExternalStorageAvailable+" ,write:"+mExternalStorageAvailable);
        }
        return mExternalStorageAvailable;
    }

    public static void updateWidget(Context context)
    {
        // The views are built once and pushed to every widget instance of PointsWidgetProvider,
        // because the update is addressed by component rather than by widget id.
        RemoteViews widgetViews = PointsWidgetProvider.buildWidgetViews(context);
        // Instruct the widget manager to update the widget
       AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName widgetProvider =new ComponentName(context, PointsWidgetProvider.class);
        appWidgetManager.updateAppWidget(widgetProvider, widgetViews);
    }

   /**
    * The "noheb" advanced setting wins over every other signal, including isIsraelOverride;
    * otherwise any single match is enough. The signals are device country, the override flag,
    * device language under both the he code and the legacy iw code, an advanced string containing
    * "il" anywhere, a selected app locale of iw, and the calendar's text or time zone id naming
    * the region.
    */
   public static boolean isIsraeli(AppSettings appSettings)
   {
       boolean isHeb = false;
       final String locale = Locale.getDefault().getLanguage();
         Calendar now = Calendar.getInstance();
       final String countryCode= Locale.getDefault().getCountry();
        if(	appSettings.getAdvancedString().toLowerCase(Locale.US).equalsIgnoreCase("noheb")){
           isHeb = false;
       } else
       if(	    countryCode.equalsIgnoreCase("il") ||
                   isIsraelOverride ||
               locale.equalsIgnoreCase("he") ||
               locale.equalsIgnoreCase("iw") ||
               appSettings.getAdvancedString().toLowerCase().contains("il") ||
               appSettings.getSelectedLocale().equalsIgnoreCase("iw") ||
               now.toString().contains("ISL") ||
               now.toString().contains("Israel") ||
               now.getTimeZone().getID().contains("Jerusalem"))
       {
           isHeb = true;}
      return isHeb;}

    /**
     * NFD splits accented letters into a base letter plus combining marks, and the regex then
     * deletes those marks, so "é" becomes "e". Below API 9 the input comes back unchanged.
     */
    @TargetApi(9)
    public static String removeDiacritics(String input) {

        if (Build.VERSION.SDK_INT > 8) {
            input = Normalizer.normalize(input, Normalizer.Form.NFD);
            String regex = "\\p{InCombiningDiacriticalMarks}";
            return input.replaceAll(regex, "");
        } else
            return input;
    }

    /**
     * Shows a three-button prompt: the positive button goes to RateAppListener, the negative one
     * only logs through NoThanksListener, and the neutral one opens the feedback email through
     * EmailDeveloperListener.
     */
    public static void showRateDialog(final Context context,AppSettings settings){


        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.rate_app));
        builder.setMessage(context.getString(R.string.rate_msg));

        builder.setPositiveButton(context.getString(R.string.rate_app), new RateAppListener(context));

        builder.setNegativeButton(context.getString(R.string.no_thanks), new NoThanksListener());
        builder.setNeutralButton(context.getString(R.string.email_developer), new EmailDeveloperListener(context));

        final AlertDialog dialog = builder.create();
        dialog.show();

    }
 /**
  * Package-private so the dialog listeners in this package can reach it; wrapping ACTION_SEND in a
  * chooser lets the user pick which mail app sends the prefilled recipient and subject.
  */
 static void sendFeedbackEmail(Context context)
 {
  Intent i = new Intent(Intent.ACTION_SEND);
  i.setType("plain/text");
  i.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "support@diary.example" });
  i.putExtra(android.content.Intent.EXTRA_SUBJECT, "Improvement suggestion for Diet Watchers Diary");
  context.startActivity(Intent.createChooser(i, "Send mail..."));
 }

    /**
     * Check if the device has internet
     * @param context App context
     * @return Does it have network connection?
     */
    public static boolean isOnline(Context context)
    {
        ConnectivityManager cm =
        		(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // getActiveNetworkInfo gives null when there is no default network, which counts as
        // offline, as does a network that is present but not connected.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        if (netInfo != null && netInfo.isConnected()){
                return true;
        }else{
                return false;
        }
    }

    /**
     * Change the language/locale used by the app if necessary
     * @param c Current context
     * @param appSettings Where to read the new desired locale
     */
   public static void applyUserLocale(Context c,AppSettings appSettings){
       final String lang;
       // The value "na" and a selection equal to the current default language both leave the
       // locale untouched.
       if(appSettings.getSelectedLocale().equals("na") ||
               Locale.getDefault().getLanguage().equals(appSettings.getSelectedLocale()))
       {
       }
       else
       {
           lang= appSettings.getSelectedLocale();
          Locale locale = new Locale(lang);
          // Changing both the JVM default and the resource configuration makes later
          // locale-dependent formatting and getString lookups use the chosen language.
          Locale.setDefault(locale);
          Configuration config = new Configuration();
          config.locale = locale;
          c.getResources().updateConfiguration(config, c.getResources().getDisplayMetrics());
       }
   }

 /**
  * Returns a bitmap turned upright according to the EXIF orientation in jpegData, which must be
  * the bytes loadedBitmap was decoded from. Returns null when there is no IFD0 directory or
  * orientation tag, or when metadata parsing fails; IOExceptions from reading propagate to the
  * caller.
  */
 public static Bitmap rotateImageByExif(Bitmap loadedBitmap, byte[] jpegData) throws IOException {

       //read EXIF
     Bitmap rotatedBitmap = null;
     try {
         ExifIFD0Directory directory = ImageMetadataReader.readMetadata(new BufferedInputStream(new ByteArrayInputStream(jpegData)), jpegData.length).getFirstDirectoryOfType(ExifIFD0Directory.class);
         // 274 is the EXIF orientation tag
         if(directory != null && directory.containsTag(ExifIFD0Directory.TAG_ORIENTATION)){
             final int orientation = directory.getInt(ExifIFD0Directory.TAG_ORIENTATION);

             Matrix matrix = new Matrix();
             // Values follow the standard EXIF orientation codes; in the mirrored cases the
             // rotation happens before the horizontal flip, because postScale is appended after
             // postRotate. For example 6 rotates by 90 degrees, and 5 rotates by 90 then mirrors.
             switch (orientation)
             {
                 case 8:
                     matrix.postRotate(270);
                     rotatedBitmap = Bitmap.createBitmap(loadedBitmap, 0, 0, loadedBitmap.getWidth(), loadedBitmap.getHeight(), matrix, true);
                     break;
                 case 7:
                     matrix.postRotate(270);
                     matrix.postScale(-1, 1);
                     rotatedBitmap = Bitmap.createBitmap(loadedBitmap, 0, 0, loadedBitmap.getWidth(), loadedBitmap.getHeight(), matrix, true);
                     break;
                 case 6:
                     matrix.postRotate(90);
                     rotatedBitmap = Bitmap.createBitmap(loadedBitmap, 0, 0, loadedBitmap.getWidth(), loadedBitmap.getHeight(), matrix, true);
                     break;
                 case 5:
                     matrix.postRotate(90);
                     matrix.postScale(-1, 1);
                     rotatedBitmap = Bitmap.createBitmap(loadedBitmap, 0, 0, loadedBitmap.getWidth(), loadedBitmap.getHeight(), matrix, true);
                     break;

                 case 4:
                     matrix.postRotate(180);
                     matrix.postScale(-1, 1);
                     rotatedBitmap = Bitmap.createBitmap(loadedBitmap, 0, 0, loadedBitmap.getWidth(), loadedBitmap.getHeight(), matrix, true);
                     break;

                 case 3:
                     matrix.postRotate(180);
                     rotatedBitmap = Bitmap.createBitmap(loadedBitmap, 0, 0, loadedBitmap.getWidth(), loadedBitmap.getHeight(), matrix, true);
                     break;
                 case 2:
                     matrix.postScale(-1, 1);
                     rotatedBitmap = Bitmap.createBitmap(loadedBitmap, 0, 0, loadedBitmap.getWidth(), loadedBitmap.getHeight(), matrix, true);
                     break;
                 case 1:
                 // Orientation 1 and unknown values go through the identity matrix, leaving the
                 // image as it is.
                 default:
                     rotatedBitmap = Bitmap.createBitmap(loadedBitmap, 0, 0, loadedBitmap.getWidth(), loadedBitmap.getHeight(), matrix, true);
             }
         }
     } catch (ImageProcessingException e) {
         AppLog.logException(LogCategory.CRITICAL_SW_BUG, "Failed to handle image rotation ", e);
     } catch (MetadataException e) {
         AppLog.logException(LogCategory.CRITICAL_SW_BUG, "Failed to handle image rotation ", e);
     }
     return rotatedBitmap;
 }

    /**
     * Compute BMI from weight and height.
     *
     * @param weightKG Weight in KG
     * @param heightCm Height in cm
     * @return BMI, one decimal spot. Or -1 otherwise
     */
    public static float computeBmi(float weightKG, float heightCm)
    {
        float bmi;
        if(heightCm>0 && weightKG>0)
        {
            // Height is converted to metres and squared: 70 kg at 175 cm gives 70 / 3.0625 =
            // 22.857, and roundToStep with 10 keeps one decimal, 22.9.
            bmi = (float) (weightKG / ((heightCm / 100.0) * (heightCm / 100.0)));
            bmi = roundToStep(bmi,10);
        }
        else
            bmi = -1f;
        return bmi;
    }

    /**
     * Compute BMI from weight only measurement and user profile data
     * @param appSettings App settings with stored profile of user
     * @param weightKG Weight in KG
     * @return BMI, one decimal spot. Or -1 otherwise
     */
    public static float computeBmiFromProfile(AppSettings appSettings, float weightKG)
    {
        // Stays -1 if a setting throws before height is assigned, which makes computeBmi return
        // -1.
        float heightCm = -1f;
        try{
            // Unit code 0 means metric; any other value is treated as pounds with feet and inches.
            if(appSettings.getWeightUnits()==0)
            {
                heightCm = appSettings.getHeightMeters();
                // A stored height below 3 is taken as metres and scaled to centimetres, so 1.75
                // becomes 175; larger values are used as centimetres already.
                if(heightCm <3)
                    heightCm *= 100.0;
            }
            else
            {
                // Pounds become kilograms by dividing by 2.204; height sums feet and inches in
                // centimetres, so 5 ft 7 in gives 152.4 + 17.78 = 170.18 cm.
                weightKG /= 2.204;
                final double feetInCm = 30.48*appSettings.getHeightFeet();
                final double inchInCm = 2.54*appSettings.getHeightInches();
               heightCm = (float) (feetInCm+inchInCm);
            }
        }catch(NumberFormatException n)
        {
        AppLog.logException(LogCategory.PARSE_ERROR,"Bad parsing when converting for BMI",n);
        }catch (NullPointerException e)
        {
            AppLog.logException(LogCategory.PARSE_ERROR,"Bad parsing when converting for BMI",e);
        }
        return computeBmi(weightKG,heightCm);
    }


}
