-- Build (in src/main/db): rm -f guidebook.db ../assets/guidebook.zip && sqlite3 guidebook.db < guidebook.sql && touch -t 202001010000 guidebook.db && zip -X -9 ../assets/guidebook.zip guidebook.db && rm guidebook.db
-- Made-up field guide for the app. chunk.title = SOURCE (HTML), chunk.body = TEXT.
CREATE TABLE book(_id INTEGER PRIMARY KEY, dkey INTEGER, title TEXT, body TEXT, status INTEGER, count INTEGER);
CREATE TABLE key(_id INTEGER PRIMARY KEY, title TEXT, is_favorite INTEGER);
CREATE TABLE chunk(_id INTEGER PRIMARY KEY, title TEXT, body TEXT, book_id INTEGER);
CREATE TABLE chunk_key(chunk_id INTEGER, key_id INTEGER, book_id INTEGER);
CREATE INDEX index_book_title on book (title);
CREATE INDEX index_book_dkey on book (dkey);
CREATE INDEX index_book_status on book (status);
CREATE INDEX index_key_title on key (title);
CREATE INDEX index_key_is_favorite on key (is_favorite);
CREATE INDEX index_chunk_title on chunk (title);
CREATE INDEX index_chunk_book_id on chunk (book_id);
PRAGMA user_version = 1;

INSERT INTO book VALUES
(1, 1, 'Coast Walks', 'Harbours, tides and cliff paths.', 0, 6),
(2, 2, 'River Valley', 'Bridges, ferries and village markets.', 0, 6),
(3, 3, 'Hill Country', 'Ridges, springs and camps.', 0, 6);

INSERT INTO key VALUES
(1, 'Harbour', 0), (2, 'River', 0), (3, 'Bridge', 0), (4, 'Ferry', 0),
(5, 'Lighthouse', 0), (6, 'Tide', 0), (7, 'Market', 0), (8, 'Ridge Trail', 0),
(9, 'Spring', 0), (10, 'Camping', 0), (11, 'Weather', 0), (12, 'Anchorage', 0);

INSERT INTO chunk VALUES
(1, 'Coast Walks, p. 1', 'A stone breakwater shelters the harbour. The island ferry leaves from the inner quay.', 1),
(2, 'Coast Walks, p. 2. See <a href="Tide">Tide</a>', 'The lighthouse on the point is open to visitors on calm afternoons.', 1),
(3, 'Coast Walks, p. 3', 'Check the tide table before crossing the sand bar; the water returns quickly.', 1),
(4, 'Coast Walks, p. 4. See <a href="Ferry">Ferry</a>', 'Yachts anchor in the bay east of the harbour when the wind is westerly.', 1),
(5, 'Coast Walks, p. 5', 'A fish market is held on the harbour quay every morning except Sunday.', 1),
(6, 'Coast Walks, p. 6', 'Sea fog can roll in within minutes; carry a jacket even in summer.', 1),
(7, 'River Valley, p. 1', 'The river is slow and wide here, and safe for canoes in summer.', 2),
(8, 'River Valley, p. 2. See <a href="River">River</a>', 'An old stone bridge carries the footpath across to the mill.', 2),
(9, 'River Valley, p. 3', 'A small ferry crosses the river every hour. It takes bicycles but not cars.', 2),
(10, 'River Valley, p. 4', 'The village market sells cheese, bread and smoked fish on Saturdays.', 2),
(11, 'River Valley, p. 5. See <a href="Bridge">Bridge</a>', 'The meadows by the river flood after heavy rain.', 2),
(12, 'River Valley, p. 6', 'The valley ends at a small harbour where the coast ferry calls twice a day.', 2),
(13, 'Hill Country, p. 1', 'The ridge trail follows the crest for eight kilometres.', 3),
(14, 'Hill Country, p. 2. See <a href="Spring">Spring</a>', 'Fill your bottles before the climb; the ridge has no shade.', 3),
(15, 'Hill Country, p. 3', 'A cold spring rises below the summit. Boil the water before drinking.', 3),
(16, 'Hill Country, p. 4', 'Camping is allowed for one night in the beech wood above the bridge.', 3),
(17, 'Hill Country, p. 5. See <a href="Camping">Camping</a>', 'Afternoon storms are common in late summer; leave the ridge by two.', 3),
(18, 'Hill Country, p. 6', 'A market bus runs from the hill villages to the valley on Fridays.', 3);

INSERT INTO chunk_key VALUES
(1, 1, 1), (1, 4, 1), (2, 5, 1), (3, 6, 1), (4, 12, 1), (4, 1, 1), (5, 7, 1), (5, 1, 1), (6, 11, 1),
(7, 2, 2), (8, 3, 2), (9, 4, 2), (9, 2, 2), (10, 7, 2), (11, 11, 2), (11, 2, 2), (12, 1, 2), (12, 4, 2),
(13, 8, 3), (14, 8, 3), (15, 9, 3), (16, 10, 3), (16, 3, 3), (17, 11, 3), (17, 8, 3), (18, 7, 3);
