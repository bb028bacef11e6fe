/*
 * Public interface in the dao package; it declares no methods.
 */
package eu.brilemex.vidame2.database.dao;

public interface QuestionnaireDao {
}
