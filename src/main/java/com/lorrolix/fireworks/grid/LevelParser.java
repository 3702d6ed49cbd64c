/*
 * Turns a JSON stream into a LevelPack. Comment lines are dropped, the text is parsed as an array
 * of pack objects, and each level object becomes a Level bound to the given gameplay scene. Only
 * the first pack in the array is built and returned. Read or JSON errors are printed and give
 * null, as does an empty array, and the reader is closed in every case.
 */
package com.lorrolix.fireworks.grid;

import android.content.Context;

import com.lorrolix.fireworks.scenes.GameplayScene;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LevelParser
{
    public static LevelPack parseLevelPackFromJSONFile(final InputStream inJsonfile, GameplayScene gameplayScene) {
        InputStreamReader iReader = new InputStreamReader(inJsonfile);
        BufferedReader reader = new BufferedReader(iReader);  

        String line;
        try {
            StringBuilder jsonSb = new StringBuilder();

            // Lines starting with '#' are comments
            while ((line = reader.readLine()) != null) {
                // Only lines whose very first character is '#' are dropped, so an indented '#'
                // stays in. Kept lines are joined with no line breaks between them.
                if(!line.startsWith("#")) jsonSb.append(line);   
            }
            
            JSONArray levelPacks = new JSONArray(jsonSb.toString());
            for(int i=0; i<levelPacks.length(); i++)
            {
            	JSONObject levelPack = levelPacks.getJSONObject(i);
            	
            	if(levelPack != null)
            	{
	            	String packName = levelPack.getString("packName");
	            	int packID = levelPack.getInt("packID");
	            	List<Level> levels = new ArrayList<Level>();
	            	
	            	JSONArray levelArray = levelPack.getJSONArray("levels");
	            	// Each level needs levelId, encodedLevel, cols, rows, touches and solutions. A
	            	// missing key throws JSONException, which drops the whole pack and returns
	            	// null.
	            	for(int j=0; j<levelArray.length(); j++)
	            	{
	            		JSONObject level = levelArray.getJSONObject(j);
	            		
	            		if(level != null)
	            		{
	            			String levelId = level.getString("levelId");
	            			String encodedLevel = level.getString("encodedLevel");
	            			int cols = level.getInt("cols"); 
	            			int rows = level.getInt("rows");
	            			int touches = level.getInt("touches");
	            			JSONArray jsonSol = level.getJSONArray("solutions");
	            			String[] solutions = new String[jsonSol.length()];
	            			for(int k=0; k<solutions.length; k++)
	            				solutions[k] = jsonSol.getString(k);
	            			
	            			// Each Level registers itself with UserData in its constructor, so
	            			// parsing also initialises saved state.
	            			levels.add(new Level(levelId, cols, rows, touches, gameplayScene, encodedLevel, solutions));
	            		}
	            		
	            	}
	            	
	                // Returns inside the loop, so packs after the first are never read.
	                return new LevelPack(packName, packID, levels);
            	}
            }
            
        } catch (IOException e) {
            e.printStackTrace();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        finally {
            try { reader.close(); } catch (IOException e) { e.printStackTrace(); }
        }
        
        return null;
	}

    public static LevelPack generateTestLevelPack(Context ctx, GameplayScene gameplayScene) {
        LevelPack testLp = null;
        
        try {
	        // The result is null both when the asset cannot be opened and when parsing yields
	        // nothing.
	        testLp = LevelParser.parseLevelPackFromJSONFile(ctx.getAssets().open("test/testLevelPack.json"), gameplayScene);
		} catch (IOException e) {
			e.printStackTrace();
		}
        
        return testLp;
    }
}
