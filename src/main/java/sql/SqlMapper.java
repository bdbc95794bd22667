/*
 * Maps the current row of an ORMLite result set to one object.
 */
package sql;

import com.j256.ormlite.support.DatabaseResults;

import java.sql.SQLException;

public interface SqlMapper {
  Object mapRow(DatabaseResults row) throws SQLException;
}
