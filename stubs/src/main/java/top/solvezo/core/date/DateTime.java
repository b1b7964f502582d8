/*
 * Stand-in for the maker's library, which cannot be had here: only the members this project calls.
 */
package top.solvezo.core.date;

/**
 * The current time, with year(), monthBaseOne() and dayOfMonth() from hutool's DateTime.
 */
public class DateTime extends cn.hutool.core.date.DateTime {
}
