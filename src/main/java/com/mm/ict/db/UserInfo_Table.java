/*
 * Maps UserInfo objects to and from the `UserInfo` SQLite table for DBFlow. Property constants
 * name the ten columns, and fixed SQL strings define the create, insert, update and delete
 * statements. Each bind method fills those statements' ? placeholders by position, so a column's
 * place in a SQL string and in its bind method must change together. loadFromCursor reads rows
 * back by column name, and id is the auto-increment primary key that the database assigns on
 * insert and that finds a row for update, delete and exists.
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

public final class UserInfo_Table extends ModelAdapter<UserInfo> {
  
    /**
     * Column names used in queries differ from the field names, e.g. column CARDID holds field
     * cardId and WHCD holds whcd; the bind and load methods map them.
     */
    public static final Property<Integer> id = new Property<Integer>(UserInfo.class, "id");
  
    public static final Property<String> NAME = new Property<String>(UserInfo.class, "NAME");
  
    public static final Property<String> MOBILE = new Property<String>(UserInfo.class, "MOBILE");
  
    public static final Property<String> SEX = new Property<String>(UserInfo.class, "SEX");
  
    public static final Property<String> CARDID = new Property<String>(UserInfo.class, "CARDID");
  
    public static final Property<String> ZZMM = new Property<String>(UserInfo.class, "ZZMM");
  
    public static final Property<String> WHCD = new Property<String>(UserInfo.class, "WHCD");
  
    public static final Property<String> SMRZZT = new Property<String>(UserInfo.class, "SMRZZT");
  
    public static final Property<String> sxqmUrl = new Property<String>(UserInfo.class, "sxqmUrl");
  
    public static final Property<String> sxqmZt = new Property<String>(UserInfo.class, "sxqmZt");
  
    /**
     * Listed in the same order as the CREATE statement's columns.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,NAME,MOBILE,SEX,CARDID,ZZMM,WHCD,SMRZZT,sxqmUrl,sxqmZt};
  
    public UserInfo_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    }

    @Override
    public final Class<UserInfo> getModelClass() {
      return UserInfo.class; 
    }

    @Override
    public final UserInfo newInstance() {
      return new UserInfo(); 
    }

    @Override
  public final Property getProperty(String columnName) {
    // After backtick quoting, CARDID and `CARDID` both match, but cardId becomes `cardId`, matches
    // no case and throws.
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
        case "`SEX`": {
               return SEX; 
          }
        case "`CARDID`": {
               return CARDID; 
          }
        case "`ZZMM`": {
               return ZZMM; 
          }
        case "`WHCD`": {
               return WHCD; 
          }
        case "`SMRZZT`": {
               return SMRZZT; 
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
    public final void updateAutoIncrement(UserInfo model, Number id) {
        // Receives the id SQLite generated on insert; intValue narrows it to int.
        model.id = id.intValue(); 
    }

    @Override
    public final Number getAutoIncrementingId(UserInfo model) {
        return model.id; 
    }

    @Override
    public final ModelSaver<UserInfo> createSingleModelSaver() {
    // Saver for models with an auto-increment key, which writes the generated id back through
    // updateAutoIncrement.
    return new AutoIncrementModelSaver<UserInfo>();
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
    }

    @Override
    public final void bindToInsertValues(ContentValues contentValues, UserInfo model) {
        // id is omitted so SQLite assigns it on insert.
        contentValues.put("`NAME`", model.name);
        contentValues.put("`MOBILE`", model.mobile);
        contentValues.put("`SEX`", model.sex);
        contentValues.put("`CARDID`", model.cardId);
        contentValues.put("`ZZMM`", model.zzmm);
        contentValues.put("`WHCD`", model.whcd);
        contentValues.put("`SMRZZT`", model.smrzZt);
        contentValues.put("`sxqmUrl`", model.sxqmUrl);
        contentValues.put("`sxqmZt`", model.sxqmZt);
    }

    @Override
    public final void bindToContentValues(ContentValues contentValues, UserInfo model) {
        // id first, then the nine insert values.
        contentValues.put("`id`", model.id); 
      bindToInsertValues(contentValues, model);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, UserInfo model, int start) {
        // Positions follow the insert query's placeholders: start 0 fills slots 1 to 9, and start
        // 1 from bindToStatement fills slots 2 to 10 behind id.
        statement.bindStringOrNull(1 + start, model.name);
        statement.bindStringOrNull(2 + start, model.mobile);
        statement.bindStringOrNull(3 + start, model.sex);
        statement.bindStringOrNull(4 + start, model.cardId);
        statement.bindStringOrNull(5 + start, model.zzmm);
        statement.bindStringOrNull(6 + start, model.whcd);
        statement.bindStringOrNull(7 + start, model.smrzZt);
        statement.bindStringOrNull(8 + start, model.sxqmUrl);
        statement.bindStringOrNull(9 + start, model.sxqmZt);
    }

    @Override
    public final void bindToStatement(DatabaseStatement statement, UserInfo model) {
        // id takes slot 1 of the compiled query, which lists id first.
        statement.bindLong(1 , model.id);
        bindToInsertStatement(statement, model, 1);
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, UserInfo model) {
        // Ten SET values take slots 1 to 10 and id is bound again at 11 for WHERE; a new column
        // must go into both the SET list and these positions, which moves the WHERE id.
        statement.bindLong(1 , model.id);
        statement.bindStringOrNull(2 , model.name);
      statement.bindStringOrNull(3 , model.mobile);
        statement.bindStringOrNull(4 , model.sex);
        statement.bindStringOrNull(5 , model.cardId);
        statement.bindStringOrNull(6 , model.zzmm);
        statement.bindStringOrNull(7 , model.whcd);
        statement.bindStringOrNull(8 , model.smrzZt);
        statement.bindStringOrNull(9 , model.sxqmUrl);
        statement.bindStringOrNull(10 , model.sxqmZt);
        statement.bindLong(11 , model.id);
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, UserInfo model) {
        // Fills the single placeholder of the delete query.
        statement.bindLong(1, model.id);
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, UserInfo model) {
        // Lookup is by column name; a missing or null column leaves the default, 0 for id and null
        // for the strings, e.g. a table without the sxqmUrl column yields null there.
        model.id = cursor.getIntOrDefault("id");
        model.name = cursor.getStringOrDefault("NAME");
        model.mobile = cursor.getStringOrDefault("MOBILE");
        model.sex = cursor.getStringOrDefault("SEX");
        model.cardId = cursor.getStringOrDefault("CARDID");
        model.zzmm = cursor.getStringOrDefault("ZZMM");
        model.whcd = cursor.getStringOrDefault("WHCD");
        model.smrzZt = cursor.getStringOrDefault("SMRZZT");
        model.sxqmUrl = cursor.getStringOrDefault("sxqmUrl");
        model.sxqmZt = cursor.getStringOrDefault("sxqmZt");
    }

  @Override
    public final boolean exists(UserInfo model, DatabaseWrapper wrapper) {
    // An id of 0 or less, as on a model never saved, answers false without a query; otherwise a
    // COUNT on the id clause decides.
    return model.id > 0 && SQLite.selectCountOf()
    .from(UserInfo.class).where(getPrimaryConditionClause(model)).hasData(wrapper); 
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(UserInfo model) {
        OperatorGroup clause = OperatorGroup.clause();
        // Primary key is id alone.
        clause.and(id.eq(model.id));
        return clause; 
    }

    @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

    @Override
  public final String getCompiledStatementQuery() {
    // Ten placeholders, id first, filled by bindToStatement.
    return "INSERT INTO `UserInfo`(`id`,`NAME`,`MOBILE`,`SEX`,`CARDID`,`ZZMM`,`WHCD`,`SMRZZT`,`sxqmUrl`,`sxqmZt`) VALUES (?,?,?,?,?,?,?,?,?,?)"; 
    }

    @Override
    public final String getCreationQuery() {
        // IF NOT EXISTS keeps an existing table as it is, so later columns reach older tables only
        // through migrations such as Migration7.
        return "CREATE TABLE IF NOT EXISTS `UserInfo`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `NAME` TEXT, `MOBILE` TEXT, `SEX` TEXT, `CARDID` TEXT, `ZZMM` TEXT, `WHCD` TEXT, `SMRZZT` TEXT, `sxqmUrl` TEXT, `sxqmZt` TEXT)"; 
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `UserInfo` WHERE `id`=?"; 
    }

    @Override
  public final String getInsertStatementQuery() {
    // Nine placeholders without id, for bindToInsertStatement with start 0.
    return "INSERT INTO `UserInfo`(`NAME`,`MOBILE`,`SEX`,`CARDID`,`ZZMM`,`WHCD`,`SMRZZT`,`sxqmUrl`,`sxqmZt`) VALUES (?,?,?,?,?,?,?,?,?)"; 
    }

    @Override
    public final String getTableName() {
        return "`UserInfo`"; 
    }

    @Override
  public final String getUpdateStatementQuery() {
    // Eleven placeholders, the last being the WHERE id bound by bindToUpdateStatement.
    return "UPDATE `UserInfo` SET `id`=?,`NAME`=?,`MOBILE`=?,`SEX`=?,`CARDID`=?,`ZZMM`=?,`WHCD`=?,`SMRZZT`=?,`sxqmUrl`=?,`sxqmZt`=? WHERE `id`=?"; 
    }
}
