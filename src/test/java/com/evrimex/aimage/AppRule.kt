package com.evrimex.aimage

import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import com.evrimex.aimage.datasource.dataStore
import com.renrevik.concentrate.service.SERVICE_URL_PROPERTY
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource
import stubserver.StubServer

/**
 * Points the app at a fresh stub server and starts each test as a fresh install (an empty store).
 * Goes outside the compose rule, so all of this happens before MainActivity starts.
 */
class AppRule : ExternalResource() {
    lateinit var server: StubServer

    override fun before() {
        server = StubServer().start()
        System.setProperty(SERVICE_URL_PROPERTY, server.url)
        runBlocking { ApplicationProvider.getApplicationContext<android.content.Context>().dataStore.edit { it.clear() } }
    }

    override fun after() {
        server.stop()
        System.clearProperty(SERVICE_URL_PROPERTY)
    }
}
