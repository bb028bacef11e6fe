/*
 * Plain public class in the entity package with no fields or methods.
 */
package eu.brilemex.vidame2.database.entity;

public class User {
}
