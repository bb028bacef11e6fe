/*
 * Abstract Room database base class; it declares no members of its own.
 */
package eu.brilemex.vidame2.database;

import android.arch.persistence.room.RoomDatabase;

public abstract class AppDatabase extends RoomDatabase{
}
