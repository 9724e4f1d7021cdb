/*
 * Creates the app's SQLite schema the first time the database is made: alerts, SMS messages tied
 * to an alert, locations recorded for an alert, requests that point at an SMS, and a table linking
 * SMS rows to location rows. Each CREATE statement is built once from a format string, and
 * onCreate runs them so that each referenced table comes before the tables whose foreign keys
 * point at it.
 */
package com.fenletec.gpms.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Locale;

public final class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Locale.US keeps the substitution the same on every device locale. Arguments fill the
     * placeholders left to right, so the CHECK and FOREIGN KEY placeholders repeat column names
     * already listed, and the two must be kept in step when a column is added.
     */
    private static final String CREATE_SMS_TABLE =  String.format(Locale.US, "CREATE TABLE %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s TEXT, %s TEXT, %s INTEGER, " +
                    "%s TEXT, %s TEXT, %s INTEGER, %s INTEGER, %s INTEGER, FOREIGN KEY(%s) REFERENCES %s(%s))", "sms", "_id",
                    "remitente", "destinatarios", "idAlerta", "fechaEnvio", "fechaRecepcion", "tipo", "estatus", "idSolicitud", "idAlerta", "alerta", "_id");
    private static final String CREATE_LOCATIONS_TABLE =  String.format(Locale.US, "CREATE TABLE %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s TEXT, %s TEXT, %s TEXT," +
                    " %s TEXT, %s TEXT, %s INTEGER, %s TEXT, %s INTEGER DEFAULT 0 CHECK(%s in(0,1)), FOREIGN KEY(%s) REFERENCES %s(%s))", "Ubicaciones", "_id",
                    "latitud", "longitud", "fecha", "fechaRegistro", "direccion", "idAlerta", "propietario", "enviado", "enviado", "idAlerta", "alerta", "_id");
    private static final String CREATE_RELATIONS_TABLE = String.format(Locale.US, "CREATE TABLE %s (%s INTEGER PRIMARY KEY AUTOINCREMENT," +
            " %s INTEGER, %s INTEGER, FOREIGN KEY(%s) REFERENCES %s(%s), FOREIGN KEY(%s) REFERENCES %s(%s))", "RelacionesSmsUbicaciones", "_id",
            "idSms", "idUbicacion", "idSms", "sms", "_id", "idUbicacion", "Ubicaciones", "_id");
    private static final String CREATE_ALERTS_TABLE =  String.format(Locale.US, "CREATE TABLE %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s TEXT, %s TEXT," +
                    " %s TEXT, %s INTEGER CHECK(%s in(0,1)), %s INTEGER CHECK(%s in(0,1)), %s TEXT, %s TEXT, %s INTEGER DEFAULT 1 CHECK(%s in(0,1)), %s INTEGER," +
                    " %s INTEGER CHECK(%s in(0,1)))", "alerta", "_id", "usuario", "nombre", "fechaInicio", "reintentarEnvios", "reintentarEnvios",
                    "enviarAlEncender", "enviarAlEncender", "listaDestinatarios", "remitente", "esActiva", "esActiva", "preset", "esEntrada", "esEntrada");
    private static final String CREATE_REQUESTS_TABLE =  String.format(Locale.US, "CREATE TABLE %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s INTEGER CHECK(%s in(0,1,2))," +
                    " %s TEXT, %s INTEGER CHECK(%s in(0,1)), %s INTEGER, %s TEXT, FOREIGN KEY(%s) REFERENCES %s(%s))", "Solicitudes", "_id",
                    "estatus", "estatus", "solicitante", "tipo", "tipo", "idSms", "fecha", "idSms", "sms", "_id");

    public DatabaseHelper(Context context) {
        // Opens or creates the file Gpsms.db at schema version 1; SQLiteOpenHelper calls onCreate
        // only when the database is first created.
        super(context, "Gpsms.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // alerta goes first because sms and Ubicaciones reference it, Solicitudes follows sms, and
        // the relation table comes last since it references both sms and Ubicaciones.
        db.execSQL(CREATE_ALERTS_TABLE);
        db.execSQL(CREATE_SMS_TABLE);
        db.execSQL(CREATE_LOCATIONS_TABLE);
        db.execSQL(CREATE_REQUESTS_TABLE);
        db.execSQL(CREATE_RELATIONS_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
