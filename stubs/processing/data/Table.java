/*
 * Stand-in for the Processing runtime for Android, which no registry we reach serves: a table of
 * string cells read from and written to CSV with no header row. Setting a cell past the end grows
 * the table; reading a cell a shorter row never had gives null.
 */
package processing.data;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class Table {
  private final List<List<String>> rows = new ArrayList<>();

  public Table() {
  }

  public Table(InputStream input) throws IOException {
    BufferedReader reader = new BufferedReader(new InputStreamReader(input, StandardCharsets.UTF_8));
    for (String line = reader.readLine(); line != null; line = reader.readLine()) {
      rows.add(parseLine(line));
    }
  }

  /** Splits one CSV line; a quoted cell may hold commas and doubled quotes. */
  private static List<String> parseLine(String line) {
    List<String> cells = new ArrayList<>();
    StringBuilder cell = new StringBuilder();
    boolean quoted = false;
    for (int i = 0; i < line.length(); i++) {
      char c = line.charAt(i);
      if (quoted) {
        if (c == '"' && i + 1 < line.length() && line.charAt(i + 1) == '"') {
          cell.append('"');
          i++;
        } else if (c == '"') {
          quoted = false;
        } else {
          cell.append(c);
        }
      } else if (c == '"') {
        quoted = true;
      } else if (c == ',') {
        cells.add(cell.toString());
        cell.setLength(0);
      } else {
        cell.append(c);
      }
    }
    cells.add(cell.toString());
    return cells;
  }

  public String getString(int row, int column) {
    List<String> cells = rows.get(row);
    return column < cells.size() ? cells.get(column) : null;
  }

  public int getInt(int row, int column) {
    String cell = getString(row, column);
    try {
      return Integer.parseInt(cell.trim());
    } catch (RuntimeException notAnInt) {
      float value = getFloat(row, column);
      return Float.isNaN(value) ? 0 : (int) value;
    }
  }

  public float getFloat(int row, int column) {
    String cell = getString(row, column);
    try {
      return Float.parseFloat(cell.trim());
    } catch (RuntimeException notANumber) {
      return Float.NaN;
    }
  }

  public void setString(int row, int column, String value) {
    while (rows.size() <= row) {
      rows.add(new ArrayList<>());
    }
    List<String> cells = rows.get(row);
    while (cells.size() <= column) {
      cells.add(null);
    }
    cells.set(column, value);
  }

  /** Writes the table as CSV; a null cell is written empty. */
  public void write(PrintWriter writer) {
    for (List<String> cells : rows) {
      StringBuilder line = new StringBuilder();
      for (int i = 0; i < cells.size(); i++) {
        if (i > 0) {
          line.append(',');
        }
        String cell = cells.get(i) == null ? "" : cells.get(i);
        if (cell.contains(",") || cell.contains("\"") || cell.contains("\n") || !cell.equals(cell.trim())) {
          cell = '"' + cell.replace("\"", "\"\"") + '"';
        }
        line.append(cell);
      }
      writer.print(line);
      writer.print('\n');
    }
    writer.flush();
  }
}
