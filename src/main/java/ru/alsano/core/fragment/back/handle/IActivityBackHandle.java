package ru.alsano.core.fragment.back.handle;

/**
 * The activity keeps one selected fragment at a time and passes "Back" to it.
 */
public interface IActivityBackHandle
{
	// основной обработчик нажатия на аппаратную клавишу "Back"
	void onBackPressed();

	// устанавливает фрагмент для обработки нажатия на аппаратную клавишу "Back"
	void setSelectedFragment(IFragmentBackHandle selectedFragment);

	// возвращает ссылку на фрагмент обрабатывающий нажатие на аппаратную клавишу "Back"
	IFragmentBackHandle getSelectedFragment();
}
