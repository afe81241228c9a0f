package com.gy.jaltenia.ui.activity;

import com.gy.jaltenia.JobServer;

import server.Settings;

/** The settings jobs' server: the shared job server with the settings part. */
final class SettingsJobs extends JobServer {

    final Settings settings;

    SettingsJobs() {
        this(new Settings());
    }

    private SettingsJobs(Settings settings) {
        super(settings);
        this.settings = settings;
    }
}
