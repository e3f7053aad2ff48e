/*
 * Stores signatures in a SQLite table, one row per signature, with its ink color, line width and
 * strokes packed into a JSON text column. Writes run inside transactions that roll back on any
 * exception, and each public operation closes the database when done, so the next call reopens it
 * through the helper. Failures are not reported to callers: a failed add or remove leaves the
 * table unchanged, and loading returns whatever was read before an error.
 */
package com.pspdfkit.framework;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PointF;

import com.pspdfkit.annotations.signatures.Signature;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import unnamed.ErrorLogger;

public final class SignatureDatabase implements SignatureStore {

    private final SignatureDatabaseHelper database;

    public SignatureDatabase(Context context) {
        this.database = SignatureDatabaseHelper.getInstance(context);
    }

    @Override public void add(Signature toAdd) {
        SQLiteDatabase db = database.getWritableDatabase();
        // The transaction is marked successful only after the insert; any exception skips that
        // step, so endTransaction in finally rolls it back.
        db.beginTransaction();
        try {
            ContentValues cv = new ContentValues();
            cv.put("signature_json", serialize(toAdd));
            // No _id is supplied, so SQLite assigns the next row id, which loadAll later passes to
            // the signature.
            db.insertOrThrow("signatures", null, cv);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            new StringBuilder("Error adding a signature: ").append(toAdd).append(" to the database.");
            // The finally block still runs after this return, ending the transaction and closing
            // the database.
            return;
        } finally {
            db.endTransaction();
            db.close();
            new StringBuilder("Signature").append(toAdd).append(" successfully added to the database.");
        }
    }

    @Override public void remove(List<Signature> signatures) {

        boolean signatureIdIsAssigned = true;

        // Every id is checked before any delete: a single signature still carrying -1 cancels the
        // whole batch, so nothing is removed.
        for (Signature signature : signatures) {
            if (signature.getId() == -1L) {
                signatureIdIsAssigned = false;
                new StringBuilder("Failed to delete signatures. Id for signature ").append(signature)
                        .append(" not specified.");
                break;
            }
        }

        if (signatureIdIsAssigned) {

            SQLiteDatabase db = database.getWritableDatabase();
            db.beginTransaction();
            try {
                for (Signature toRemove : signatures) {
                    // The id is a long, so concatenation yields a plain number in the clause; an
                    // id with no matching row deletes nothing and raises no error.
                    String whereClause = "_id = " + toRemove.getId();
                    db.delete("signatures", whereClause, null);
                }
                // All deletes commit together, or none do if any exception occurs.
                db.setTransactionSuccessful();
            } catch (Exception e) {
                // The transaction is not marked successful and gets rolled back.
            } finally {
                db.endTransaction();
                db.close();
            }

        }
    }

    @Override public List<Signature> loadAll() {
        List<Signature> result = new ArrayList<Signature>();
        SQLiteDatabase db = database.getReadableDatabase();
        String query = "SELECT * FROM signatures";
        Cursor cursor = db.rawQuery(query, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    long id = cursor.getLong(cursor.getColumnIndex("_id"));
                    String json = cursor.getString(cursor.getColumnIndex("signature_json"));
                    // deserialize returns null for malformed JSON, and that null is still added to
                    // the result.
                    Signature signature = deserialize(id, json);
                    result.add(signature);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Return the signatures loaded so far.
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            db.close();
        }
        return result;
    }

    private static String serialize(Signature toSerialize) {
        JSONObject signatureJSON = new JSONObject();
        try {
            // These key names must match the ones read in deserialize.
            signatureJSON.put("inkColor", toSerialize.getInkColor());
            signatureJSON.put("lineWidthPdf", toSerialize.getLineWidth());
            JSONArray linesJSONArray = new JSONArray();
            // Strokes become an array of arrays of points; for example, one stroke through (1,2)
            // and (3,4) is stored as lines: [[{x:1,y:2},{x:3,y:4}]].
            for (List<PointF> line : toSerialize.getLines()) {
                JSONArray lineJSONArray = new JSONArray();
                for (PointF point : line) {
                    JSONObject pointJSON = new JSONObject();
                    pointJSON.put("x", point.x);
                    pointJSON.put("y", point.y);
                    lineJSONArray.put(pointJSON);
                }
                linesJSONArray.put(lineJSONArray);
            }
            signatureJSON.put("lines", linesJSONArray);
        } catch (JSONException e) {
            // The exception is logged, and the JSON built so far is still returned and stored.
            ErrorLogger.logException(e);
        }
        return signatureJSON.toString();
    }

    private static Signature deserialize(long id, String toDeserialize) {
        Signature result = null;
        try {
            JSONObject signatureJSON = new JSONObject(toDeserialize);
            int inkColor = signatureJSON.getInt("inkColor");
            // Numbers come back as doubles and are narrowed to float to rebuild the width and the
            // PointF coordinates.
            float lineWidth = (float) signatureJSON.getDouble("lineWidthPdf");
            List<List<PointF>> lines = new ArrayList<List<PointF>>();
            JSONArray linesJSONArray = signatureJSON.getJSONArray("lines");
            for (int i = 0; i < linesJSONArray.length(); ++i) {
                List<PointF> line = new ArrayList<PointF>();
                JSONArray lineJSONArray = linesJSONArray.getJSONArray(i);
                for (int j = 0; j < lineJSONArray.length(); ++j) {
                    JSONObject endpointJSON = lineJSONArray.getJSONObject(j);
                    float x = (float) endpointJSON.getDouble("x");
                    float y = (float) endpointJSON.getDouble("y");
                    line.add(new PointF(x, y));
                }
                lines.add(line);
            }
            // The id comes from the table row, not the JSON, so a loaded signature carries its row
            // id.
            result = Signature.create(id, inkColor, lineWidth, lines);
        } catch (JSONException e) {
            ErrorLogger.logException(e);
        }
        return result;
    }
}
