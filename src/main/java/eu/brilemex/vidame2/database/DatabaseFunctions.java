/*
 * Plain public class that declares no fields, constructors or methods.
 */
package eu.brilemex.vidame2.database;

public class DatabaseFunctions {
}
