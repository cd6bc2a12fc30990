package com.telrovik.astqa.database.table;

import com.telrovik.astqa.database.DatabaseManager;

/**
 * The public name of the QA_TABLE entry points: Queries and QaImporter are inherited from
 * DatabaseManager.Tables.
 */
public class QaTable extends DatabaseManager.Tables {
}
