package ru.alsano.core.fragment.back.handle;

import android.os.Bundle;

import ru.alsano.core.App;

/**
 * A long id that survives recreation through the Bundle and otherwise comes from a counter kept in
 * app settings.
 */
public class UUID
{
	private static final String UUID_NODE_ID =			"BwsKCwYBDg8GAQ4LBAgAAA";
	// UUID идентификатор, генерируется, если не был найден в Bundle
	private final long uuid;
	// последнее сгенерированное значение UUID
	private static long lastActivityUUID;
	// значение, означающее отсутствие UUID
	private static final long INVALID_UUID = 0;
	private static final String INSTANCE_DATA_ID =		"BwsKCwYBDg8GAQ4LBAgAAA";

	public UUID(Bundle savedInstanceState)
	{
		uuid = readUUID(savedInstanceState);
	}

	public long get()
	{
		return uuid;
	}

	// сохранение данных активити для пересоздания
	public void onSaveInstanceState(Bundle outState)
	{
		// The Bundle holds the raw long. readUUID treats a saved 0 as absent.
		outState.putLong(INSTANCE_DATA_ID, uuid);
	}

	// чтение (генерация) UUID уникального идентификатора состояния
	private static long readUUID(Bundle savedInstanceState)
	{
		// получаем сохраненный UUID, если он есть
		long savedUUID = savedInstanceState != null ?
			savedInstanceState.getLong(INSTANCE_DATA_ID, INVALID_UUID) : INVALID_UUID;
		// A saved 0 cannot be told from "no value", so it leads to a new id.
		return savedUUID == INVALID_UUID ? generateUUID() : savedUUID;
	}

	// генерирует UUID для активити
	private static long generateUUID()
	{
		// добавляем +1 к значению UUID для активити
		lastActivityUUID = App.getSettings().getLong(UUID_NODE_ID, INVALID_UUID) + 1;
		// если появилось нулевое значение, то задаем заведомо известное значение = 1
		if(lastActivityUUID == INVALID_UUID) return 1;
		// записываем новое значение UUID для активити
		App.getSettings().setLong(UUID_NODE_ID, lastActivityUUID);
		// Example: a stored counter of 41 gives 42, and 42 is written back. With no stored value
		// the result is 0 + 1 = 1. When the sum is 0, 1 is returned and nothing is written.
		return lastActivityUUID;
	}
}
