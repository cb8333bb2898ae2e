package dao;

/**
 * Data access for the AppSignature table of the policies database. No query on it is used yet:
 * the table is created, validated and cleared with the database.
 */
public interface AppSignatureDao {
}
