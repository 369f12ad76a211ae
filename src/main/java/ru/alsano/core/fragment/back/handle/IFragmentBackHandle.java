package ru.alsano.core.fragment.back.handle;

/**
 * Implemented by fragments that want to receive hardware "Back" from the activity.
 */
public interface IFragmentBackHandle
{
	// основной обработчик нажатия на аппаратную клавишу "Back"
	boolean onBackPressed();

	// признак того, что обработчик нажатия "Back" должен быть всегда установлен, иначе "Back" внутрисистемно
	// завершает работу приложения
	boolean backHandled();
}
