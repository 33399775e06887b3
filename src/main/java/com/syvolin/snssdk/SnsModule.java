/*
 * Realm library module including all of this library's model classes, used by YiSnsSdk's
 * configuration.
 */
package com.syvolin.snssdk;

import io.realm.annotations.RealmModule;

@RealmModule(allClasses = true,library = true)
public class SnsModule {

}
