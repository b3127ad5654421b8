// Injected into every finished page: hides the site's own header and footer, since the app shows
// its own bars.
function hidden() {
    var parts = document.querySelectorAll('header, footer');
    for (var i = 0; i < parts.length; i++) {
        parts[i].style.display = 'none';
    }
}
