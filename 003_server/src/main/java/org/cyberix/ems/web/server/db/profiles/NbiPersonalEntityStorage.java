package org.cyberix.ems.web.server.db.profiles;

import com.google.inject.Singleton;

/**
 * Personal entity storage used when the SoftWLC NBI module is on. The NBI service of this
 * build offers no profile operations, so it keeps the profiles in the same PROFILES tables.
 */
@Singleton
public class NbiPersonalEntityStorage extends MySqlPersonalEntityStorage {
}
