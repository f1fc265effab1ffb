/*
 * Constants shared by the code that schedules and cancels the two daily alarms. Fields of an
 * interface are implicitly public, static and final.
 */
package unnamed;

/**
 * The two fixed daily alarms that start FixTimeAlarmService (its notification channel is named
 * after them, 12 and 20): the hour of day each fires at, and the request id each is set and
 * cancelled under. The ids lie far above the server's task ids, which share the same alarm ids.
 */
public interface FixTimeAlarmConfig {
    Integer firstAlarmTime = 12;
    Integer secondAlarmTime = 20;
    int firstAlarmId = 991200;
    int secondAlarmId = 992000;
}
