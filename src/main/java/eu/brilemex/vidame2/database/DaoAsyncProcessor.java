/*
 * Abstract generic class over type T; it declares no members.
 */
package eu.brilemex.vidame2.database;

public abstract class DaoAsyncProcessor<T> {
}
