package coop.nisc.android.core.pojo.reading;

/**
 * Quality of a reading, counted per code in ReadingMetrics.
 */
public enum DataQualityCode
{
    ACTUAL,
    ESTIMATED,
    EDITED,
    MISSING
}
