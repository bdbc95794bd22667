package sql;

import db.Row;

import java.sql.SQLException;

public interface SqlMapper {
  /**
   * Maps one result row to an object. Database errors propagate as SQLException.
   */
  Object mapRow(Row row) throws SQLException;
}
