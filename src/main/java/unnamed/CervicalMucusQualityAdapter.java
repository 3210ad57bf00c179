/*
 * Converts CervicalMucusQuality to and from its integer code in JSON with Gson; Unknown and null
 * are both written as JSON null, and null reads back as Unknown.
 */
package unnamed;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class CervicalMucusQualityAdapter extends TypeAdapter<CervicalMucusQuality> {
  @Override
  public void write(JsonWriter out, CervicalMucusQuality value) throws IOException {
    if(value == null)
      out.nullValue();
    else if(value == CervicalMucusQuality.Unknown)
      out.nullValue();
    else
      out.value(value.getValue());
  }

  @Override
  public CervicalMucusQuality read(JsonReader in) throws IOException {
    if(in.peek() != JsonToken.NULL) {
      // A code with no matching constant, such as 9, fails with an IOException wrapping
      // IllegalArgumentException; a JSON 0 still reads as Unknown.
      int current = in.nextInt();
      for (CervicalMucusQuality s : CervicalMucusQuality.values())
        if (s.getValue() == current) return s;
      throw new IOException(new IllegalArgumentException());
    }
    in.nextNull();
    return CervicalMucusQuality.Unknown;
  }
}
