package com.lorvavia.testerlib;

/** The settings activity's one-list mode checks counts as the section screens do. */
class SettingsChangeListener extends CountChangeListener {
}
