/*
 * Maps DischargeColor to its integer code for Gson, writing JSON null for both null and Unknown so
 * that absent colours read back as Unknown.
 */
package unnamed;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class DischargeColorAdapter extends TypeAdapter<DischargeColor> {
  @Override
  public void write(JsonWriter out, DischargeColor value) throws IOException {
    if(value == null)
      out.nullValue();
    else if(value == DischargeColor.Unknown)
      out.nullValue();
    else
      out.value(value.value);
  }

  @Override
  public DischargeColor read(JsonReader in) throws IOException {
    if(in.peek() != JsonToken.NULL) {
      int current = in.nextInt();
      // Linear search over the seven constants: 3 gives Brown, and an unmatched code such as 7
      // throws an IOException wrapping IllegalArgumentException.
      for (DischargeColor s : DischargeColor.values())
        if (s.value == current) return s;
      throw new IOException(new IllegalArgumentException());
    }
    in.nextNull();
    return DischargeColor.Unknown;
  }
}
