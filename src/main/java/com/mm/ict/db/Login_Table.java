/*
 * Maps Login objects to and from the `Login` SQLite table for DBFlow. Property constants name the
 * eleven columns, and fixed SQL strings define the create, insert, update and delete statements.
 * The bind methods fill those statements' ? placeholders by position, so a column's place in each
 * SQL string and in its bind method must change together. loadFromCursor reads rows back by column
 * name, and id is the auto-increment primary key that the database assigns on insert and that
 * finds a row for update, delete and exists.
 */
package com.mm.ict.db;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class Login_Table extends ModelAdapter<Login> {
  
    /**
     * Column names used in queries differ in case from the Login fields, e.g. column NAME holds
     * field name; the bind and load methods do that mapping.
     */
    public static final Property<Integer> id = new Property<Integer>(Login.class, "id");
  
    public static final Property<String> NAME = new Property<String>(Login.class, "NAME");
  
    public static final Property<String> MOBILE = new Property<String>(Login.class, "MOBILE");
  
    public static final Property<String> SFZJHM = new Property<String>(Login.class, "SFZJHM");
  
    public static final Property<String> SMRZZT = new Property<String>(Login.class, "SMRZZT");
  
    public static final Property<String> RLSPZt = new Property<String>(Login.class, "RLSPZt");
  
    public static final Property<String> TOKEN = new Property<String>(Login.class, "TOKEN");
  
    public static final Property<String> ORDERNO = new Property<String>(Login.class, "ORDERNO");
  
    public static final Property<String> sourceType = new Property<String>(Login.class, "sourceType");
  
    public static final Property<String> sxqmUrl = new Property<String>(Login.class, "sxqmUrl");
  
    public static final Property<String> sxqmZt = new Property<String>(Login.class, "sxqmZt");
  
    /**
     * Same order as the columns in the CREATE statement.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,NAME,MOBILE,SFZJHM,SMRZZT,RLSPZt,TOKEN,ORDERNO,sourceType,sxqmUrl,sxqmZt};
  
    public Login_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    }

    @Override
    public final Class<Login> getModelClass() {
      return Login.class; 
    }

    @Override
    public final Login newInstance() {
      return new Login(); 
    }

    @Override
  public final Property getProperty(String columnName) {
    // Backtick quoting lets both NAME and `NAME` match; matching is case-sensitive, so name
    // becomes `name` and falls through to the exception.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
        switch (columnName) {
        case "`id`": {
               return id; 
          }
        case "`NAME`": {
               return NAME; 
          }
        case "`MOBILE`": {
               return MOBILE; 
          }
        case "`SFZJHM`": {
               return SFZJHM; 
          }
        case "`SMRZZT`": {
               return SMRZZT; 
          }
        case "`RLSPZt`": {
               return RLSPZt; 
          }
        case "`TOKEN`": {
               return TOKEN; 
          }
        case "`ORDERNO`": {
               return ORDERNO; 
          }
        case "`sourceType`": {
               return sourceType; 
          }
        case "`sxqmUrl`": {
               return sxqmUrl; 
          }
        case "`sxqmZt`": {
               return sxqmZt; 
          }
            default: {
          throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
                }
        }
    }

    @Override
    public final void updateAutoIncrement(Login model, Number id) {
        // Receives the row id SQLite generated on insert; intValue narrows it to int.
        model.id = id.intValue(); 
    }

    @Override
    public final Number getAutoIncrementingId(Login model) {
        return model.id; 
    }

    @Override
    public final ModelSaver<Login> createSingleModelSaver() {
    // Saver for models with an auto-increment key, which writes the generated id back through
    // updateAutoIncrement.
    return new AutoIncrementModelSaver<Login>();
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
    }

    @Override
    public final void bindToInsertValues(ContentValues contentValues, Login model) {
        // id is left out so the database assigns it; values are keyed by quoted column name.
        contentValues.put("`NAME`", model.name);
        contentValues.put("`MOBILE`", model.mobile);
        contentValues.put("`SFZJHM`", model.sfzjhm);
        contentValues.put("`SMRZZT`", model.smrzZt);
        contentValues.put("`RLSPZt`", model.rlspZt);
        contentValues.put("`TOKEN`", model.token);
        contentValues.put("`ORDERNO`", model.orderNo);
        contentValues.put("`sourceType`", model.sourceType);
        contentValues.put("`sxqmUrl`", model.sxqmUrl);
        contentValues.put("`sxqmZt`", model.sxqmZt);
    }

    @Override
    public final void bindToContentValues(ContentValues contentValues, Login model) {
        // Adds id first, then the same ten values used for an insert.
        contentValues.put("`id`", model.id); 
      bindToInsertValues(contentValues, model);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, Login model, int start) {
        // Positions follow the placeholder order of the insert query: start 0 fills its ten slots
        // 1 to 10, and start 1, as bindToStatement passes, fills slots 2 to 11 after id.
        statement.bindStringOrNull(1 + start, model.name);
        statement.bindStringOrNull(2 + start, model.mobile);
        statement.bindStringOrNull(3 + start, model.sfzjhm);
        statement.bindStringOrNull(4 + start, model.smrzZt);
        statement.bindStringOrNull(5 + start, model.rlspZt);
        statement.bindStringOrNull(6 + start, model.token);
        statement.bindStringOrNull(7 + start, model.orderNo);
        statement.bindStringOrNull(8 + start, model.sourceType);
        statement.bindStringOrNull(9 + start, model.sxqmUrl);
        statement.bindStringOrNull(10 + start, model.sxqmZt);
    }

    @Override
    public final void bindToStatement(DatabaseStatement statement, Login model) {
        // The compiled query lists id first, so it takes slot 1 and the other fields shift by one.
        statement.bindLong(1 , model.id);
        bindToInsertStatement(statement, model, 1);
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, Login model) {
        // Eleven SET values fill slots 1 to 11, and id is bound again at 12 for the WHERE clause;
        // SET also rewrites id with the same value.
        statement.bindLong(1 , model.id);
        statement.bindStringOrNull(2 , model.name);
      statement.bindStringOrNull(3 , model.mobile);
        statement.bindStringOrNull(4 , model.sfzjhm);
        statement.bindStringOrNull(5 , model.smrzZt);
        statement.bindStringOrNull(6 , model.rlspZt);
        statement.bindStringOrNull(7 , model.token);
        statement.bindStringOrNull(8 , model.orderNo);
        statement.bindStringOrNull(9 , model.sourceType);
        statement.bindStringOrNull(10 , model.sxqmUrl);
        statement.bindStringOrNull(11 , model.sxqmZt);
        statement.bindLong(12 , model.id);
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, Login model) {
        // Fills the single placeholder of the delete query.
        statement.bindLong(1, model.id);
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, Login model) {
        // Reads by column name, so the cursor's column order does not matter; a missing or null
        // column yields the default, 0 for id and null for the strings.
        model.id = cursor.getIntOrDefault("id");
        model.name = cursor.getStringOrDefault("NAME");
        model.mobile = cursor.getStringOrDefault("MOBILE");
        model.sfzjhm = cursor.getStringOrDefault("SFZJHM");
        model.smrzZt = cursor.getStringOrDefault("SMRZZT");
        model.rlspZt = cursor.getStringOrDefault("RLSPZt");
        model.token = cursor.getStringOrDefault("TOKEN");
        model.orderNo = cursor.getStringOrDefault("ORDERNO");
        model.sourceType = cursor.getStringOrDefault("sourceType");
        model.sxqmUrl = cursor.getStringOrDefault("sxqmUrl");
        model.sxqmZt = cursor.getStringOrDefault("sxqmZt");
    }

  @Override
    public final boolean exists(Login model, DatabaseWrapper wrapper) {
    // An id of 0 or less, as on a model never saved, returns false without querying; otherwise a
    // COUNT with the id clause decides.
    return model.id > 0 && SQLite.selectCountOf()
    .from(Login.class).where(getPrimaryConditionClause(model)).hasData(wrapper); 
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(Login model) {
        OperatorGroup clause = OperatorGroup.clause();
        // Rows are identified by id alone.
        clause.and(id.eq(model.id));
        return clause; 
    }

    @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

    @Override
  public final String getCompiledStatementQuery() {
    // Eleven placeholders including id, filled by bindToStatement.
    return "INSERT INTO `Login`(`id`,`NAME`,`MOBILE`,`SFZJHM`,`SMRZZT`,`RLSPZt`,`TOKEN`,`ORDERNO`,`sourceType`,`sxqmUrl`,`sxqmZt`) VALUES (?,?,?,?,?,?,?,?,?,?,?)"; 
    }

    @Override
    public final String getCreationQuery() {
        // IF NOT EXISTS leaves an existing table unchanged, so columns added later reach old
        // tables only through migrations such as Migration6.
        return "CREATE TABLE IF NOT EXISTS `Login`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `NAME` TEXT, `MOBILE` TEXT, `SFZJHM` TEXT, `SMRZZT` TEXT, `RLSPZt` TEXT, `TOKEN` TEXT, `ORDERNO` TEXT, `sourceType` TEXT, `sxqmUrl` TEXT, `sxqmZt` TEXT)"; 
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `Login` WHERE `id`=?"; 
    }

    @Override
  public final String getInsertStatementQuery() {
    // Ten placeholders without id, filled by bindToInsertStatement with start 0.
    return "INSERT INTO `Login`(`NAME`,`MOBILE`,`SFZJHM`,`SMRZZT`,`RLSPZt`,`TOKEN`,`ORDERNO`,`sourceType`,`sxqmUrl`,`sxqmZt`) VALUES (?,?,?,?,?,?,?,?,?,?)"; 
    }

    @Override
    public final String getTableName() {
        return "`Login`"; 
    }

    @Override
  public final String getUpdateStatementQuery() {
    // Twelve placeholders, the last being the WHERE id, matching bindToUpdateStatement.
    return "UPDATE `Login` SET `id`=?,`NAME`=?,`MOBILE`=?,`SFZJHM`=?,`SMRZZT`=?,`RLSPZt`=?,`TOKEN`=?,`ORDERNO`=?,`sourceType`=?,`sxqmUrl`=?,`sxqmZt`=? WHERE `id`=?"; 
    }
}
