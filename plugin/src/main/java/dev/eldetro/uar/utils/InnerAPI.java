/*
 * Handles commands that start with a bracketed weekday such as "[monday] say hi". Each method
 * looks only at the first whitespace-separated token, upper-cased.
 */
package dev.eldetro.uar.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class InnerAPI {

    private static final List<String> daysOfTheWeek = new ArrayList<>(Arrays.asList("[MONDAY]", "[TUESDAY]", "[WEDNESDAY]", "[THURSDAY]", "[FRIDAY]", "[SATURDAY]", "[SUNDAY]"));

    // Is the command specific to a day of the week?
    public static Boolean isDaySpecific(String command) {

        String[] splitCommand = command.split("\\s+");
        // "[friday] restart" gives "[FRIDAY]". A leading space makes the first token empty, so the
        // command is not day-specific.
        String day = splitCommand[0].toUpperCase();

        return daysOfTheWeek.contains(day);

    }

    // Extract the day
    public static String getDaySpecificDay(String command) {

        String[] splitCommand = command.split("\\s+");
        String day = splitCommand[0].toUpperCase();

        // Does not check that the token is a weekday, so call isDaySpecific first.
        return day.replace("[", "").replace("]", "");

    }

    // Remove the day
    public static String stripDay(String command, String day) {
        // Removes every "[day] " whose case matches exactly and that has one trailing space.
        return command.replace("[" + day + "] ", "");
    }

}
