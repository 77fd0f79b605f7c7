package ru.zalleno.vibro.contracts;

public interface ProfileSettings {
    Integer getStartHour();

    Integer getStartMinute();

    Integer getEndHour();

    Integer getEndMinute();

    Integer getVolume();

    String getName();

    Boolean isEnabled();

    Integer getPriority();

    Integer getRepeatCount();

    Boolean isEmpty();

    Integer getDuration();

    Integer getInterval();
}
