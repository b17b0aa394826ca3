package com.ixnoro.api.model.home

/**
 * One day of the home timetable (HomeInfo.listDay); no screen reads its fields yet.
 */
class Day
